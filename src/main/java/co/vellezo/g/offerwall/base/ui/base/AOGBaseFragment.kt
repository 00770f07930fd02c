/*
 * Gives fragments shortcuts that forward status bar styling and dialogs to the hosting
 * AOGBaseActivity.
 */
package co.vellezo.g.offerwall.base.ui.base

import android.app.Dialog
import android.content.DialogInterface

import androidx.fragment.app.Fragment

abstract class AOGBaseFragment : Fragment() {

    /**
     * Resolved and cached on first use; requireActivity throws while detached, and the cast fails
     * if the host is not an AOGBaseActivity.
     */
    val aogBaseActivity by lazy {
        requireActivity() as AOGBaseActivity
    }

    /**
     * Forwards with the activity's default window, so these change the activity's bars, not a
     * dialog's.
     */
    fun enableSystemUiLightStatusBar() {
        aogBaseActivity.enableSystemUiLightStatusBar()
    }

    fun disableSystemUiLightStatusBar() {
        aogBaseActivity.disableSystemUiLightStatusBar()
    }

    fun setStatusBarColor(color: Int) {
        aogBaseActivity.setStatusBarColor(color)
    }

    fun showDialog(message: String, positiveButtonText: String? = null, positiveListener: DialogInterface.OnClickListener? = null, negativeButtonText: String? = null, negativeListener: DialogInterface.OnClickListener? = null, isCancelable: Boolean = false): Dialog = aogBaseActivity.showDialog(message, positiveButtonText, positiveListener, negativeButtonText, negativeListener, isCancelable)
}
