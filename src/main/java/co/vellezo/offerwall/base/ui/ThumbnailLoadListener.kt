/*
 * Takes a loaded bitmap and uses it twice on the detail screen. It is shown as-is in the
 * background image and passed with a 38 dp value to AOImageUtils.setBlurImage for the thumbnail.
 */
package co.vellezo.offerwall.base.ui

import android.graphics.Bitmap
import co.vellezo.g.offerwall.base.ui.detail.DetailActivity
import co.vellezo.offerwall.common.ext.aoDp
import co.vellezo.offerwall.common.utils.AOImageUtils

class ThumbnailLoadListener(
    private val activity: DetailActivity
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        activity.binding.backgroundImage.setImageBitmap(bitmap)
        AOImageUtils.setBlurImage(bitmap, 38.aoDp(), activity.binding.thumbnail)
    }
}
