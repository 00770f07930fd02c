/*
 * A single-button message dialog, built through its Builder. The Builder collects the message, the
 * button label, the listener and cancelability. create hands the first three to the private
 * constructor and sets cancelability on the new dialog. onCreate then fills the layout with them.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import co.vellezo.offerwall.R

/**
 * The offerwall's message dialog: a message and one submit button, which runs its listener and
 * closes the dialog.
 */
class VellezoDialog private constructor(
    context: Context,
    private val message: String?,
    private val submitText: String,
    private val submitListener: DialogInterface.OnClickListener?
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vellezo_dialog)
        // Both views are looked up null-safely, so a layout without them is skipped instead of
        // crashing.
        findViewById<TextView>(R.id.lbl_message)?.text = message
        findViewById<Button>(R.id.btn_submit)?.apply {
            text = submitText
            setOnClickListener {
                // The listener runs before dismiss and receives this dialog and BUTTON_POSITIVE.
                // With a null listener the button only closes the dialog.
                submitListener?.onClick(this@VellezoDialog, DialogInterface.BUTTON_POSITIVE)
                dismiss()
            }
        }
    }

    /**
     * Each setter returns the builder, so calls chain. The defaults are a null message, a fixed
     * label, no listener and a cancelable dialog.
     */
    class Builder(private val context: Context?) {
        private var message: String? = null
        private var submitText = "확인"
        private var submitListener: DialogInterface.OnClickListener? = null
        private var cancelable = true

        fun setMessage(message: String?) = apply { this.message = message }

        fun setSubmitButton(text: String, positiveButtonClickListener: DialogInterface.OnClickListener?) = apply {
            submitText = text
            submitListener = positiveButtonClickListener
        }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun create(): VellezoDialog =
            VellezoDialog(requireNotNull(context) { "no context for the dialog" }, message, submitText, submitListener).also {
                it.setCancelable(cancelable)
            }
    }
}
