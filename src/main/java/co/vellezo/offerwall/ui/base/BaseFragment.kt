/*
 * Gives each fragment a loading indicator that is created once and laid over the activity's
 * content, plus status bar helpers and a toast for server errors.
 */
package co.vellezo.offerwall.ui.base

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.indicator.VellezoOfwIndicatorView
import co.vellezo.offerwall.utils.setLightStatusBar
import co.vellezo.offerwall.utils.setStatusBarBackgroundColor

/**
 * The classic SDK's fragments: a loading indicator over the screen and error messages.
 */
abstract class BaseFragment : Fragment() {
    /**
     * requireView throws IllegalStateException before onCreateView or after onDestroyView.
     */
    val rootView: View
        get() = requireView()

    private var indicator: VellezoOfwIndicatorView? = null

    /** Shows or hides VellezoInternal's indicator view in the middle of the screen. */
    open fun setLoadingIndicator(active: Boolean) {
        // A detached fragment has no activity and skips the call.
        val activity = activity ?: return
        activity.runOnUiThread {
            // The first call creates the view by reflection, so the class in
            // VellezoInternal.indicatorView needs a constructor taking a Context. It is added to
            // the content frame, centered, and cached, and later calls reuse it.
            val view = indicator ?: VellezoInternal.indicatorView.getDeclaredConstructor(Context::class.java)
                .newInstance(activity).also {
                    activity.findViewById<ViewGroup>(android.R.id.content)
                        .addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                    indicator = it
                }
            view.visibility = if (active) View.VISIBLE else View.GONE
            if (active) view.show() else view.hide()
        }
    }

    fun setStatusBarColor(color: Int) {
        requireActivity().setStatusBarBackgroundColor(color)
    }

    fun setLightStatusBar() {
        requireActivity().setLightStatusBar(isLightStatusBar = true)
    }

    /**
     * Subclasses may override this. The default shows the server's message as a short toast.
     */
    open fun showErrorMessage(errorResponse: VellezoError) {
        Toast.makeText(requireContext(), errorResponse.message, Toast.LENGTH_SHORT).show()
    }
}
