/*
 * On a tap on an ad in the status screen, opens the fragment's request session, then shows the
 * ad's detail tagged with the status origin and an extra true flag.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailFrom
import co.vellezo.g.offerwall.base.ui.status.StatusFragment
import co.vellezo.g.offerwall.model.entity.AOGPubAd

internal class StatusAdClickHandler(
    private val fragment: StatusFragment
) : (AOGPubAd) -> Unit {
    override fun invoke(ad: AOGPubAd) {
        fragment.openRequestSession()
        fragment.aogBaseActivity.showDetail(ad, AOGDetailFrom.STATUS.from, true)
    }
}
