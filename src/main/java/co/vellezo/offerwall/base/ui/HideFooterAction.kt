/*
 * Slides the list activity's footer down out of view and then sets it GONE. It shares the
 * activity's animationState with ShowFooterAction, which uses 1 while showing, while this class
 * uses 2 while hiding; both reset it to 0 when their animation ends.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity
import co.vellezo.g.offerwall.base.ui.view.AOGTextView

internal class HideFooterAction(
    private val activity: ListPagerActivity
) : () -> Unit {

    override fun invoke() {
        hideAnimated()
    }

    fun hideAnimated() {
        // Don't add again if already (start) hiding.
        if (activity.animationState == 2) return

        val view: AOGTextView = activity.binding.footer
        val listener = onHideAnimationEnd(view, activity)

        with(view) {
            clearAnimation()
            // Translating by the view's own height moves it just below its laid-out position; for
            // example, a 48 px tall footer moves down 48 px over 300 ms.
            animate().withEndAction(listener)
                .translationY(this.height.toFloat())
                .setDuration(300)
                .start()
        }

        // Set right after the animation starts, so a second call during those 300 ms returns
        // early.
        activity.animationState = 2
    }

    companion object {

        /**
         * Runs after the slide ends, so the footer stays visible while it moves and becomes GONE
         * only afterwards.
         */
        internal fun onHideAnimationEnd(view: AOGTextView, activity: ListPagerActivity) = Runnable {
            view.visibility = View.GONE
            activity.animationState = 0
        }
    }
}
