/*
 * Loads tab info through the view model's repository. On success it clears the network error state
 * and publishes the tabs; on failure it logs the message and raises a network error signal.
 */
package co.vellezo.offerwall.base

import co.vellezo.offerwall.common.log.AOLogger

internal class InitDataCoroutine(private val viewModel: OfferwallViewModel) {
    suspend operator fun invoke() {
        val result = viewModel.tabInfoRepository.getTabsInfo()

        result.onSuccess {
            // 이벤트 변경 후 탭 정보 변경
            viewModel.hideNetworkErrorState.value = ValueHolder(Unit)
            viewModel.tabsState.value = it
        }

        result.onFailure {
            AOLogger.e("List Error :${it.message}")
            // A failure leaves tabsState holding whatever value it had before.
            viewModel.networkErrorState.value = ValueHolder(Unit)
        }
    }
}
