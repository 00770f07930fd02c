package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.dialog.VellezoDialog

/**
 * A null positiveText falls back to aog_ok; a blank positiveText adds no positive button at all.
 * A negative button is added when a negative text or listener is given; its text falls back to aog_close.
 */
internal class DialogConfigurer(private val config: VellezoDialogConfig) : (VellezoDialog) -> Unit {

    override fun invoke(vellezoDialog: VellezoDialog) {
        config.message?.let { vellezoDialog.setMessage(it) }
        (config.positiveText ?: config.context.getString(R.string.aog_ok)).let { textPositive ->
            if (textPositive.isNotBlank()) {
                vellezoDialog.setPositiveButton(textPositive, DialogPositiveClickListener(config, vellezoDialog))
            }
        }
        if (config.negativeText != null || config.negativeListener != null) {
            val textNegative = config.negativeText ?: config.context.getString(co.vellezo.offerwall.R.string.aog_close)
            vellezoDialog.setNegativeButton(textNegative) { dialog, which -> config.negativeListener?.invoke(dialog, which) }
        }
        vellezoDialog.setCancelable(config.cancelable)
    }
}
