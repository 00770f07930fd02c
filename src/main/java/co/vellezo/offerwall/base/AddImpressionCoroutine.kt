/*
 * Records an ad impression through the view model's tracking repository, by campaign id, ad id and
 * source.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.model.entity.AOGPubAd

internal suspend fun addImpressionCoroutine(
    viewModel: OfferwallViewModel,
    pubAd: AOGPubAd,
    source: String
) {
    viewModel.trackingRepository.addImpressionItem(
        pubAd.campaignId,
        pubAd.adId,
        source
    )
}
