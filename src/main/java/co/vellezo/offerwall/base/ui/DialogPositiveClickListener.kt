/*
 * Handles the positive button of a VellezoDialog by running the configured positiveListener, if
 * there is one, and then dismissing the dialog. Any exception from either step is logged through
 * AOLogger and does not propagate to the caller.
 */
package co.vellezo.offerwall.base.ui

import android.content.DialogInterface
import co.vellezo.g.offerwall.base.ui.dialog.VellezoDialog
import co.vellezo.offerwall.common.log.AOLogger

internal class DialogPositiveClickListener(
    private val config: VellezoDialogConfig,
    private val vellezoDialog: VellezoDialog
) : (DialogInterface, Int) -> Unit {
    override operator fun invoke(dialog: DialogInterface, which: Int) {
        try {
            config.positiveListener?.invoke(dialog, which)
            // This is skipped when the listener throws, so in that case the dialog stays open.
            vellezoDialog.dismiss()
        } catch (e: Exception) {
            AOLogger.e("Dialog PositiveButton Click Error : ${e.message}")
        }
    }
}
