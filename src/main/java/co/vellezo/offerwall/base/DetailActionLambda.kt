/*
 * Runs the detail screen's participate action: it takes the loaded ad from the activity's view
 * model, starts participation under the loading state, then clears the background cache.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.viewModelScope
import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity
import kotlinx.coroutines.launch

/**
 * 디테일 액션 실행 함수 클래스.
 */
internal class DetailActionLambda(
    private val activity: AOGDetailActivity
) : () -> Unit {
    override fun invoke() {
        val viewModel = activity.vm
        // With no loaded ad it returns at once, so the cache is not cleared.
        val ad = viewModel.loadedPubAdState.value ?: return

        viewModel.progress(
            viewModel.viewModelScope.launch {
                participateCoroutine(ad, viewModel)
            }, viewModel.loadingState
        )
        // Runs right after the launch, without waiting for participation to finish.
        viewModel.vellezoGlobalCore.clearBackgroundCache()
    }
}
