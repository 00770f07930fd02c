/*
 * Builds a new WebDialogController on each call and wires in a WebShowDialogLambda, so its dialogs
 * appear on the same web activity.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.web.AOGWebActivity

/**
 * [WebDialogController] 생성 함수 클래스.
 */
internal class WebDialogControllerLambda(
    private val activity: AOGWebActivity
) : () -> WebDialogController {

    override fun invoke(): WebDialogController {
        return WebDialogController(activity, WebShowDialogLambda(activity))
    }
}
