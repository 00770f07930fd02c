/*
 * Holds mutable settings for a VellezoDialog: an optional message, optional button texts and click
 * listeners, and whether the dialog can be cancelled. The context it is built with is used to look
 * up default button strings.
 */
package co.vellezo.offerwall.base.ui

import android.content.Context
import android.content.DialogInterface

internal class VellezoDialogConfig(val context: Context) {
    var message: String? = null
    var positiveText: String? = null
    var positiveListener: ((DialogInterface, Int) -> Unit)? = null
    var negativeText: String? = null
    var negativeListener: ((DialogInterface, Int) -> Unit)? = null
    var cancelable: Boolean = true
}

/**
 * DialogConfig is only another name for VellezoDialogConfig; both refer to the same class.
 */
internal typealias DialogConfig = VellezoDialogConfig

/** A negative click: the listener, if any. */
internal typealias NegativeDialogClickAction = DialogClickAction
