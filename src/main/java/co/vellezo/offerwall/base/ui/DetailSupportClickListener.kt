/*
 * Turns a View click into activity.showSupportFromDetail(); the view that was clicked does not
 * matter.
 */
package co.vellezo.offerwall.base.ui

import android.view.View
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity

internal class DetailSupportClickListener(private val activity: DetailActivity) : (View) -> Unit {
    override fun invoke(view: View) = activity.showSupportFromDetail()
}
