/*
 * Shows an error: with keepParent the list pager opens carrying the message; otherwise a dialog
 * appears whose negative button finishes the activity.
 */
package co.vellezo.offerwall.base

import android.content.DialogInterface

import co.vellezo.g.offerwall.base.ui.show.AOGShowActivity

internal class ErrorDialogHandler(private val activity: AOGShowActivity) : (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        // A null message becomes an empty string, so showError always gets a non-null String.
        showError(errorMessage.orEmpty())
    }

    fun showError(errorMessage: String) {
        if (activity.keepParent) {
            activity.startListPagerActivity(errorMessage = errorMessage)
        } else {
            buildAlertMessageNoParent(activity, errorMessage)
        }
    }

    private fun buildAlertMessageNoParent(
        activity: AOGShowActivity,
        errorMessage: String
    ) {
        activity.showDialog(errorMessage,
            negativeListener = DialogInterface.OnClickListener { _, _ -> activity.finish() })

    }
}
