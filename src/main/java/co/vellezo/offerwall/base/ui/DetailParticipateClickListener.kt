/*
 * Turns a View click into activity.requestParticipate(); the view that was clicked is ignored.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity

internal class DetailParticipateClickListener(private val activity: DetailActivity) : (View) -> Unit {
    override fun invoke(view: View) = activity.requestParticipate()
}
