/*
 * Completed or expired ads only post an error message type; any other ad requests participation,
 * then resolves the landing URL on success or passes the error to handleError.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.DetailErrorMessageType
import co.vellezo.g.offerwall.model.entity.AOGPubAd

internal suspend fun participateCoroutine(pubAd: AOGPubAd, viewModel: DetailViewModel) {
    when {
        // Completed is checked before expired, so an ad that is both reports ALREADY_DONE.
        pubAd.isCompleted -> viewModel.errorMessageState.value =
            ValueHolder(DetailErrorMessageType.ALREADY_DONE)
        pubAd.isExpired -> viewModel.errorMessageState.value =
            ValueHolder(DetailErrorMessageType.EXPIRED)
        else -> viewModel.participateRepository.requestParticipate(
            pubAd.campaignId,
            pubAd.campaignSetId,
            pubAd.adId
        ).onSuccess {
            // hideNetworkErrorState is set before the landing URL is resolved.
            viewModel.hideNetworkErrorState.value = ValueHolder(Unit)
            viewModel.resolveLandingUrl(it)
        }
            .onFailure { viewModel.handleError(it) }
    }
}
