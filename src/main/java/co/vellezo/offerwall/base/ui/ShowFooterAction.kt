/*
 * Makes the list activity's footer visible and slides it back to its laid-out position. It is the
 * counterpart of HideFooterAction and guards against repeats with the same animationState field.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import android.view.animation.AccelerateInterpolator
import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity
import co.vellezo.g.offerwall.base.ui.view.AOGTextView

internal class ShowFooterAction(
    private val activity: ListPagerActivity
) : () -> Unit {

    override fun invoke() {
        showAnimated()
    }

    fun showAnimated() {
        // Don't add again if already (start) showing.
        if (activity.animationState == 1) return

        val view: AOGTextView = activity.binding.footer
        val listener = onShowAnimationEnd(activity)

        with(view) {
            clearAnimation()
            // The footer is made visible before animating, because the hide action leaves it GONE
            // and it would otherwise slide unseen.
            visibility = View.VISIBLE
            // A target translation of 0 returns the footer to where layout placed it. The
            // accelerate interpolator starts the 300 ms slide slowly and then speeds it up.
            animate().withEndAction(listener)
                .translationY(0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(300)
                .start()
        }

        activity.animationState = 1
    }

    companion object {

        /**
         * This only resets the state to 0, since visibility was already set before the slide
         * began.
         */
        internal fun onShowAnimationEnd(activity: ListPagerActivity) = Runnable {
            activity.animationState = 0
        }
    }
}
