/*
 * Resolves the aogColorPrimaryVariant color resource to an int through ContextCompat, using the
 * DetailActivity as the context, on every call.
 */
package co.vellezo.offerwall.base.ui

import androidx.core.content.ContextCompat
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity

internal class DetailPrimaryColor(private val activity: DetailActivity) : () -> Int {
    override fun invoke(): Int = ContextCompat.getColor(activity, R.color.aogColorPrimaryVariant)
}
