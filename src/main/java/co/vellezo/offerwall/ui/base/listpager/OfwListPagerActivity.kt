/*
 * A toolbar screen whose fragment is a new instance made by whatever
 * VellezoInternal.getOfwListPagerFragment() returns.
 */
package co.vellezo.offerwall.ui.base.listpager

import androidx.fragment.app.Fragment
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.ToolbarActivity

/**
 * The offerwall list screen that Vellezo.showOfferwall opens.
 */
class OfwListPagerActivity : ToolbarActivity() {
    override fun createFragment(): Fragment = VellezoInternal.getOfwListPagerFragment().newInstance()
}
