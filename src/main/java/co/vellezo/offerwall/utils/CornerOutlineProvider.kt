/*
 * Rounds a view's corners by clipping it to an outline built from a radius in dp.
 */
package co.vellezo.offerwall.utils

import android.view.View

fun View.setCornerOutline(dp: Int) {
    val radius = context.dpToPx(dp)
    clipToOutline = true
    outlineProvider = CornerOutlineProvider(radius)
}
