/*
 * Sets up a white light status bar and a toolbar whose title is off and whose custom view is on,
 * so a fragment writes its title into that custom view. It then places the subclass's fragment
 * into the container, with the intent's extras as the fragment's arguments.
 */
package co.vellezo.offerwall.ui.base

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.R
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import co.vellezo.offerwall.utils.setLightStatusBar
import co.vellezo.offerwall.utils.setStatusBarBackgroundColor

/**
 * A classic screen: a toolbar whose custom view the fragment sets, over the fragment.
 */
abstract class ToolbarActivity : BaseActivity() {
    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_activity_toolbar)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
        }
        setStatusBarBackgroundColor(Color.WHITE)
        setLightStatusBar(isLightStatusBar = true)
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a duplicate.
        if (savedInstanceState == null) {
            replaceFragmentInActivity(fragment = createFragment().apply { arguments = intent.extras }, frameId = R.id.container)
        }
    }
}
