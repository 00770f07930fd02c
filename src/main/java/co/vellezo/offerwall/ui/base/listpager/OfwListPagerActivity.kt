package co.vellezo.offerwall.ui.base.listpager

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.setLightStatusBar
import co.vellezo.offerwall.utils.setStatusBarBackgroundColor

/**
 * The offerwall list screen that Vellezo.showOfferwall opens, titled by the config's list title.
 */
class OfwListPagerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_activity_list_pager)
        setStatusBarBackgroundColor(Color.WHITE)
        setLightStatusBar(isLightStatusBar = true)
        findViewById<TextView>(R.id.lbl_title).text = VellezoInternal.getConfig().offerwallListTitle
    }
}
