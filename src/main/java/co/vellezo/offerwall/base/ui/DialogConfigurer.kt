package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.dialog.VellezoDialog

/**
 * A null positiveText falls back to aog_ok; a blank positiveText adds no positive button at all.
 */
internal class DialogConfigurer(private val config: VellezoDialogConfig) : (VellezoDialog) -> Unit {

    override fun invoke(vellezoDialog: VellezoDialog) {
        config.message?.let { vellezoDialog.setMessage(it) }
        (config.positiveText ?: config.context.getString(R.string.aog_ok)).let { textPositive ->
            if (textPositive.isNotBlank()) {
                vellezoDialog.setPositiveButton(textPositive, DialogPositiveClickListener(config, vellezoDialog))
            }
        }
        vellezoDialog.setCancelable(config.cancelable)
    }
}
