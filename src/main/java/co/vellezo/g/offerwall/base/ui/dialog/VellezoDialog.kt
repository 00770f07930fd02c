/*
 * Shows a themed dialog whose message, OK button and optional cancel button sit in one inflated
 * view. onCreate inflates and checks the layout, stores a binding, sets it as content and then
 * passes the dialog to onLayout, where callers set text and buttons. The setters write through the
 * binding, so a setter called before onCreate only logs an error and changes nothing. Each button
 * runs the caller's callback and then dismisses. show() does nothing when the owning
 * AppCompatActivity is finishing or destroyed.
 */
package co.vellezo.g.offerwall.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import co.vellezo.offerwall.base.R
import co.vellezo.offerwall.base.ui.VellezoDialogBinding
import co.vellezo.g.offerwall.base.ui.view.AOGTextView
import co.vellezo.offerwall.common.log.AOLogger

/**
 * Created by the navigator (AOGNavigatorImpl.getDialog). onLayout runs after the content view is set, so
 * setMessage and setPositiveButton calls made from it can already reach the binding.
 */
class VellezoDialog internal constructor(
    private val context: Context,
    private val onLayout: (VellezoDialog) -> Unit
) : Dialog(context, R.style.Vellezo_Global_Theme_VellezoDialog) {

    /**
     * Null until onCreate has found every required view, which is why each setter checks it
     * instead of assuming the dialog was created.
     */
    private var binding: VellezoDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached; setContentView attaches it below.
        val view = layoutInflater.inflate(co.vellezo.offerwall.base.ui.R.layout.aog_dialog, null, false)
        // Holds the id of the view being looked up, so a missing one can be reported
        var id = co.vellezo.offerwall.base.ui.R.id.aog_dialog_message
        val message = ViewBindings.findChildViewById<AOGTextView>(view, id)
        if (message != null) {
            id = co.vellezo.offerwall.base.ui.R.id.aog_dialog_ok
            val ok = ViewBindings.findChildViewById<AOGTextView>(view, id)
            if (ok != null) {
                id = co.vellezo.offerwall.base.ui.R.id.aog_dialog_title
                if (ViewBindings.findChildViewById<AOGTextView>(view, id) != null) {
                    id = co.vellezo.offerwall.base.ui.R.id.dialog_message_wrapper
                    // Title and wrapper are only checked for presence; the binding is built from
                    // the root, the message and the OK view alone.
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, id) != null) {
                        VellezoDialogBinding(view as ConstraintLayout, message, ok).also {
                            binding = it
                            setContentView(it.root)
                            onLayout(this)
                        }
                        return
                    }
                }
            }
        }
        // Reached when any lookup fails, and id still holds that view's id: if the message is
        // found but OK is missing, the name reported is that of aog_dialog_ok.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    fun setMessage(@StringRes resId: Int) {
        // Formats the resource with one extra argument, then delegates to the String overload.
        setMessage(context.getString(resId, ""))
    }

    fun setPositiveButton(@StringRes resId: Int, onClick: (DialogInterface, Int) -> Unit) {
        setPositiveButton(context.getString(resId, ""), onClick)
    }

    fun setMessage(message: String) {
        binding?.run {
            aogDialogMessage.text = message
        } ?: AOLogger.e("DialogBinding is not Initialized")
    }

    fun setPositiveButton(text: String, onClick: (DialogInterface, Int) -> Unit) {
        binding?.run {
            aogDialogOk.visibility = View.VISIBLE
            aogDialogOk.text = text
            aogDialogOk.setOnClickListener {
                onClick(this@VellezoDialog, DialogInterface.BUTTON_POSITIVE)
                // The callback runs before dismissal, so it still sees the dialog showing.
                dismiss()
            }
        } ?: AOLogger.e("DialogBinding is not Initialized")
    }

    fun setNegativeButton(text: String, onClick: (DialogInterface, Int) -> Unit) {
        binding?.run {
            // Looked up from the root on each call rather than held in the binding, and not among
            // the views onCreate requires.
            root.findViewById<AOGTextView>(co.vellezo.offerwall.R.id.aog_dialog_cancel).apply {
                visibility = View.VISIBLE
                this.text = text
                setOnClickListener {
                    onClick(this@VellezoDialog, DialogInterface.BUTTON_NEGATIVE)
                    dismiss()
                }
            }
        } ?: AOLogger.e("DialogBinding is not Initialized")
    }

    /**
     * A context that is not an AppCompatActivity skips these checks and always shows; an early
     * return leaves the dialog unshown without any error.
     */
    override fun show() {
        (context as? AppCompatActivity)?.let { activity ->
            if (activity.isFinishing) return
            if (activity.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        }
        super.show()
    }
}
