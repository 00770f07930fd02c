/*
 * Loads images by URL with OkHttp, first checking one shared in-memory bitmap cache and otherwise
 * enqueuing a download whose callback gets the URL and its target. Blank or null URLs start no
 * request.
 */
package co.vellezo.offerwall.common.utils

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.annotation.DrawableRes
import co.vellezo.offerwall.common.BitmapMemoryCache
import co.vellezo.offerwall.common.CallbackDownloadCallback
import co.vellezo.offerwall.common.ImageDownloadCallback
import okhttp3.OkHttpClient
import okhttp3.Request

/** Loads images by URL into views or callbacks, keeping them in a memory cache. */
object AOImageLoader {
    /**
     * One eighth of the maximum heap in KiB: a 268435456-byte heap gives 32768.
     */
    val cache = BitmapMemoryCache((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt())
    val handler = Handler(Looper.getMainLooper())
    private val client by lazy { OkHttpClient() }

    fun downloadFileAsync(url: String?, view: ImageView) {
        // The tag is set before the blank check, so a view given a null URL ends up tagged null.
        view.tag = url
        if (url.isNullOrBlank()) return
        cache.get(url)?.let { view.setImageBitmap(it); return }
        client.newCall(Request.Builder().url(url).build()).enqueue(ImageDownloadCallback(url, view))
    }

    fun downloadFileAsync(url: String?, view: ImageView, @DrawableRes placeholder: Int) {
        // The placeholder shows first; a cache hit replaces it at once.
        view.setImageResource(placeholder)
        downloadFileAsync(url, view)
    }

    fun downloadFileAsync(url: String?, onLoaded: (Bitmap) -> Unit) {
        if (url.isNullOrBlank()) return
        cache.get(url)?.let { onLoaded(it); return }
        client.newCall(Request.Builder().url(url).build()).enqueue(CallbackDownloadCallback(url, onLoaded))
    }
}

object AOImageUtils {
    /** A blurred copy of [bitmap] in [view]: scaled down by [radius] and back up. */
    fun setBlurImage(bitmap: Bitmap, radius: Int, view: ImageView) {
        // A radius below 1 counts as 1, which gives no blur.
        val factor = radius.coerceAtLeast(1)
        // Each side stays at least 1 px: a 100×40 bitmap with radius 50 shrinks to 2×1, and
        // upscaling that back to full size makes the blur.
        val small = Bitmap.createScaledBitmap(bitmap, (bitmap.width / factor).coerceAtLeast(1), (bitmap.height / factor).coerceAtLeast(1), true)
        view.setImageBitmap(Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true))
    }
}
