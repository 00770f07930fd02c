/*
 * Adapts the web activity's showDialog to the three-argument dialog function that VellezoJsBridge
 * expects, passing the message and the optional confirm listener through.
 */
package co.vellezo.offerwall.base

import android.content.DialogInterface
import co.vellezo.g.offerwall.base.ui.web.AOGWebActivity

/**
 * JavaScript 브릿지용 Dialog Show 함수 클래스.
 */
internal class WebShowDialogLambda(
    val activity: AOGWebActivity
) : (String, DialogInterface.OnClickListener?, Boolean) -> Unit {
    override fun invoke(message: String, listener: DialogInterface.OnClickListener?, isError: Boolean) {
        // The bridge's third argument becomes isCancelable, and every bridge call passes false.
        activity.showDialog(message = message, positiveListener = listener, isCancelable = isError)
    }
}
