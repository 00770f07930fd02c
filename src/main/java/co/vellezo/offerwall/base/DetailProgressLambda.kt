/*
 * Maps a Boolean onto the detail activity's progress calls: true shows the progress indicator and
 * false dismisses it.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity

/**
 * Detail 프로그레스 표시 함수 클래스.
 */
internal class DetailProgressLambda(
    private val activity: AOGDetailActivity
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) activity.showProgress() else activity.dismissProgress()
    }
}
