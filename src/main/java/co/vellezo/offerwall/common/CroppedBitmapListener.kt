/*
 * Callback lambda that trims a bitmap's edges, caches the trimmed copy in AOImageLoader.cache, and
 * sets it on the view while the view's tag still equals cacheKey. It fits the (Bitmap) -> Unit
 * type that CallbackDownloadCallback calls.
 */
package co.vellezo.offerwall.common

import android.graphics.Bitmap
import android.widget.ImageView
import co.vellezo.offerwall.common.utils.AOImageLoader

class CroppedBitmapListener(
    private val cropX: Int,
    private val cropY: Int,
    private val cacheKey: String,
    private val view: ImageView,
) : (Bitmap) -> Unit {

    private fun cropAndCache(
        croppedBitmapSource: Bitmap,
    ) {
        // Takes cropX off both left and right and cropY off both top and bottom. For example, a
        // 100x80 source with cropX 10 and cropY 5 gives 80x70 starting at (10, 5). createBitmap
        // throws if either size is not positive.
        val result = Bitmap.createBitmap(
            croppedBitmapSource,
            cropX,
            cropY,
            croppedBitmapSource.width - (cropX * 2),
            croppedBitmapSource.height - (cropY * 2),
        )

        AOImageLoader.cache.put(
            cacheKey,
            result,
        )

        // The tag is checked before posting, so the view is updated only if it is still bound to
        // this key at that moment.
        if (view.tag == cacheKey) {
            AOImageLoader.handler.post {
                applyBitmap(
                    view,
                    result,
                )
            }
        }
    }

    override fun invoke(bitmap: Bitmap) {
        cropAndCache(bitmap)
    }

    companion object {
        private fun applyBitmap(
            view: ImageView,
            result: Bitmap,
        ) {
            view.setImageBitmap(
                result,
            )
        }
    }
}
