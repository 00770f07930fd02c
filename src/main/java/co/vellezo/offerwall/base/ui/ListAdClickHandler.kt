/*
 * On a tap on an ad in the list, opens the fragment's request session, then shows that ad's detail
 * tagged with the ad-list origin.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailFrom
import co.vellezo.g.offerwall.base.ui.list.ListFragment
import co.vellezo.g.offerwall.model.entity.AOGPubAd

class ListAdClickHandler(
    private val fragment: ListFragment
) : (AOGPubAd) -> Unit {
    override fun invoke(ad: AOGPubAd) {
        fragment.openRequestSession()
        fragment.aogBaseActivity.showDetail(ad, AOGDetailFrom.AD_LIST.from)
    }
}
