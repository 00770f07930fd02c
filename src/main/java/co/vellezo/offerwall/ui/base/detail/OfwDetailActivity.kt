/*
 * Hosts the detail fragment class that VellezoInternal supplies, and receives the ad id in the
 * "ad_id" extra, which ToolbarActivity passes on as the fragment's arguments.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.ToolbarActivity

/**
 * An ad's detail screen.
 */
class OfwDetailActivity : ToolbarActivity() {
    override fun createFragment(): Fragment = VellezoInternal.getOfwDetailFragment().newInstance()

    companion object {
        const val EXTRA_AD_ID = "ad_id"

        fun getIntent(context: Context, adId: Int): Intent =
            Intent(context, OfwDetailActivity::class.java).putExtra(EXTRA_AD_ID, adId)
    }
}
