/*
 * Shows a web page inside a fragment. Callers build the launch intent with getIntent. onCreate
 * sets the layout and a white, light status bar, then places the configured web fragment into
 * R.id.container, copying the url and title into its arguments under the same keys.
 */
package co.vellezo.offerwall.ui.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import co.vellezo.offerwall.utils.setLightStatusBar
import co.vellezo.offerwall.utils.setStatusBarBackgroundColor

class VellezoOfwWebActivity: BaseActivity() {
    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        /**
         * title defaults to an empty string, which the fragment receives as is.
         */
        fun getIntent(context: Context, url: String, title: String = ""): Intent = Intent(context, VellezoOfwWebActivity::class.java).apply {
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_URL, url)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_activity_web)

        setStatusBarBackgroundColor(Color.WHITE)
        setLightStatusBar(isLightStatusBar = true)

        // Runs on every onCreate, including after recreation, so the fragment is rebuilt from the
        // intent each time.
        replaceWebFragment()
    }

    private fun replaceWebFragment() {
        // Without a url there is nothing to load, so the activity closes and no fragment is added.
        val url = intent.getStringExtra(EXTRA_URL) ?: run {
            finish()
            return
        }

        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""

        // The cast throws if the configured web fragment class is not an VellezoOfwWebFragment.
        val fragment = (VellezoInternal.getOfwWebFragment().newInstance() as VellezoOfwWebFragment).apply {
            arguments = Bundle().apply {
                putString(EXTRA_URL, url)
                putString(EXTRA_TITLE, title)
            }
        }

        replaceFragmentInActivity(
            fragment = fragment,
            frameId = R.id.container)
    }
}
