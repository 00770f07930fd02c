package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.core.net.VellezoGlobalNetworkException

/**
 * PubAd 상세 정보를 조회해 [PubAdDetailViewModel] 에 반영하는 코루틴.
 */
internal suspend fun PubAdDetailFetchCoroutine(viewModel: PubAdDetailViewModel, adId: Long, adKey: String) {
    viewModel.repository.getPubAdDetail(adId, null, adKey)
        .onSuccess {
            viewModel.adLiveData.value = it
        }
        .onFailure {
            if (it is VellezoGlobalNetworkException) {
                viewModel.errorLiveData.value = ValueHolder(it.message)
            }
        }
}
