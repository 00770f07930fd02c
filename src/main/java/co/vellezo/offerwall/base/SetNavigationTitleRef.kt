/*
 * Forwards a title string to setNavigationTitle on the receiver, which is cast to
 * AOGDetailActivity.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity

class SetNavigationTitleRef(private val receiver: Any) : Function1<String, Unit> {
    public override fun invoke(title: String): Unit = (receiver as AOGDetailActivity).setNavigationTitle(title)
}
