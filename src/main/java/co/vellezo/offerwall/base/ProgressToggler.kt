/*
 * Maps a Boolean loading state onto the status pager activity: true shows the progress indicator
 * and false dismisses it.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.status.AOGStatusPagerActivity

class ProgressToggler(private val activity: AOGStatusPagerActivity) : Function1<Boolean, Unit> {
    override fun invoke(show: Boolean) {
        if (show) {
            activity.showProgress()
        } else {
            activity.dismissProgress()
        }
    }
}
