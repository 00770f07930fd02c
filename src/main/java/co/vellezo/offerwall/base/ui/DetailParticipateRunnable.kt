/*
 * A no-argument callback that asks the DetailActivity to requestParticipate whenever it is
 * invoked.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.detail.DetailActivity

class DetailParticipateRunnable(private val activity: DetailActivity) : () -> Unit {
    override fun invoke() = activity.requestParticipate()
}
