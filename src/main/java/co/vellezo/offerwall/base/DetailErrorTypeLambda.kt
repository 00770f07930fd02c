/*
 * Adapts the detail activity's showErrorMessage to a function value, handing each
 * DetailErrorMessageType unchanged to the activity it was built with.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity
import co.vellezo.g.offerwall.base.ui.detail.DetailErrorMessageType

/**
 * Detail 에러 표시 함수 클래스.
 */
internal class DetailErrorTypeLambda(private val activity: AOGDetailActivity) : (DetailErrorMessageType) -> Unit {
    override fun invoke(type: DetailErrorMessageType) {
        activity.showErrorMessage(type)
    }
}
