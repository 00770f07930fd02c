/*
 * Fills a DialogConfig for a confirm dialog from values fixed at construction. Each call copies
 * the message, button texts, listeners and cancelable flag onto the given config, wrapping the
 * listeners in click actions.
 */
package co.vellezo.offerwall.base.ui

import android.content.Context
import android.content.DialogInterface

internal class ConfirmDialogSetup(
    private val context: Context,
    private val positiveButtonText: String?,
    private val message: String,
    private val positiveListener: DialogInterface.OnClickListener?,
    private val negativeButtonText: String?,
    private val negativeListener: DialogInterface.OnClickListener?,
    private val cancelable: Boolean
) : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        // A null positive label falls back to the aog_ok string, so the positive button always
        // gets text.
        val okButtonText =
            positiveButtonText ?: context.getString(R.string.aog_ok)

        config.message = message
        config.positiveText = okButtonText
        // The positive listener is wrapped even when it is null, unlike the negative one below.
        config.positiveListener = DialogClickAction(positiveListener)
        config.negativeText = negativeButtonText
        // The negative listener is wrapped only when present; otherwise the config gets null.
        config.negativeListener = negativeListener?.let { NegativeDialogClickAction(it) }
        config.cancelable = cancelable
    }
}
