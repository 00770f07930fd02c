/*
 * Fragment base that, on the UI thread, shows or hides a loading ImageView and starts or stops its
 * frame animation. It reports server errors in a dialog that shows the error's message.
 */
package co.vellezo.offerwall.ui.base

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.VellezoDialog

abstract class VellezoFragment : BaseFragment() {

    override fun setLoadingIndicator(active: Boolean) {
        try {
            // Posting to the UI thread lets callers toggle loading from background threads.
            // requireActivity throws when the fragment is detached, and the catch only prints that
            // trace.
            requireActivity().runOnUiThread {
                val loadingIndicator = rootView.findViewById<ImageView>(R.id.loading_indicator)

                loadingIndicator?.run {
                    visibility = if (active) View.VISIBLE else View.GONE
                    // Copying into a local lets the smart cast hold. Drawables that are not
                    // animated only have their visibility changed.
                    val drawable = drawable
                    if (drawable is AnimationDrawable) {
                        if (active) {
                            drawable.start()
                        } else {
                            drawable.stop()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context).setMessage(errorResponse.message).setSubmitButton("확인", null)
                .create().show()
    }
}
