/*
 * Adapts a nullable OnClickListener to a Kotlin function type. Clicks do nothing when the listener
 * is null.
 */
package co.vellezo.offerwall.base.ui

import android.content.DialogInterface

internal class DialogClickAction(private val listener: DialogInterface.OnClickListener?) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        listener?.onClick(dialog, which)
    }
}
