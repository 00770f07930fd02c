/*
 * Adapts the detail activity's showDialog to a (String) -> Unit function, passing each message
 * straight through.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity

/**
 * Detail 메세지 표시 함수 클래스.
 */
internal class DetailShowMessageLambda(
    private val activity: AOGDetailActivity
) : (String) -> Unit {
    override fun invoke(message: String) {
        activity.showDialog(message)
    }
}
