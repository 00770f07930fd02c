/*
 * Returns the aog_detail_landing_error_message string, looked up through the DetailActivity's
 * resources each time it is invoked.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.detail.DetailActivity

internal class DetailLandingErrorMessageProvider(private val activity: DetailActivity) : () -> String {
    override fun invoke(): String = activity.getString(R.string.aog_detail_landing_error_message)
}
