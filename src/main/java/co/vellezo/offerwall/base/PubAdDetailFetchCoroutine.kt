package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.core.net.VellezoGlobalNetworkException

/**
 * PubAd 상세 정보를 조회해 [PubAdDetailViewModel] 에 반영하는 코루틴.
 */
internal suspend fun PubAdDetailFetchCoroutine(viewModel: PubAdDetailViewModel, campaignId: Long, from: String) {
    viewModel.repository.getPubAdDetail(campaignId, null, from)
        .onSuccess {
            viewModel.adLiveData.value = it
        }
        .onFailure {
            // Only network exceptions keep their message; any other failure is an error without one.
            if (it is VellezoGlobalNetworkException) {
                viewModel.errorLiveData.value = ValueHolder(it.message)
            } else {
                viewModel.errorLiveData.value = ValueHolder(null)
            }
        }
}
