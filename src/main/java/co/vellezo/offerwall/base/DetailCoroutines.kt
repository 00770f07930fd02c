package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.model.entity.AOGPubAd

/** Loads the ad's detail as the user sees it now, and tells the server the detail was opened from [from]. */
internal suspend fun loadPubAdDetailCoroutine(viewModel: DetailViewModel, ad: AOGPubAd, from: String) {
    viewModel.loadAppAssets()
    viewModel.pubAdDetailRepository.getPubAdDetail(ad.campaignId, ad.adId, from)
        .onSuccess { pubAd ->
            viewModel.hideNetworkErrorState.value = ValueHolder(Unit)
            viewModel.titleState.value = pubAd.macro(pubAd.viewAssets.detailTitle)
            viewModel.loadedPubAdState.value = pubAd
            viewModel.trackingRepository.requestPubAdDetailTracking(
                pubAd.campaignId, pubAd.adId, viewModel.sessionTabSlug.orEmpty(), from,
            )
        }
        .onFailure { viewModel.handleError(it) }
}

/** In status mode the ad comes from the user's histories. */
internal suspend fun loadPubAdHistoryCoroutine(viewModel: DetailViewModel, campaignId: Long) {
    viewModel.loadAppAssets()
    viewModel.pubAdHistoryRepository.getPubAdHistories()
        .mapCatching { ads -> ads.first { it.campaignId == campaignId } }
        .onSuccess { pubAd ->
            viewModel.hideNetworkErrorState.value = ValueHolder(Unit)
            viewModel.titleState.value = pubAd.macro(pubAd.viewAssets.detailTitle)
            viewModel.loadedPubAdState.value = pubAd
        }
        .onFailure { viewModel.handleError(it) }
}
