package co.vellezo.offerwall.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import co.vellezo.offerwall.common.utils.AOImageLoader
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Runs on an OkHttp worker thread, so the view is only touched through a post to the main looper.
 */
class ImageDownloadCallback(
    private val cacheKey: String,
    private val view: ImageView,
) : Callback {
    // The response is closed when done, which gives its connection back.
    override fun onResponse(call: Call, response: Response) = response.use {
        if (!response.isSuccessful) throw IOException("Failed to download file: $response")

        // The whole body is buffered in memory, read 4 KB at a time, because decodeByteArray needs
        // every byte at once.
        val inputStream = BufferedInputStream(response.body?.byteStream())
        val outputStream = ByteArrayOutputStream()

        val buf = ByteArray(4 * 1024)
        var len: Int
        while ((inputStream.read(buf).also { len = it }) != -1) {
            outputStream.write(buf, 0, len)
        }

        val data = outputStream.toByteArray()

        // decodeByteArray gives null for bytes it cannot decode, and then nothing is cached or
        // shown.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

        if (bitmap != null) {
            // Cached before the tag check, so a view that has moved on still leaves the image for
            // later lookups.
            AOImageLoader.cache.put(
                cacheKey,
                bitmap,
            )

            val handler = Handler(Looper.getMainLooper())
            handler.post {
                // Only apply the bitmap if the view is still bound to this key (read on the main
                // thread, where the view is rebound)
                if (view.tag == cacheKey) {
                    applyBitmap(
                        view,
                        bitmap,
                    )
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // Download failures are ignored
    }

    companion object {
        private fun applyBitmap(
            view: ImageView,
            bitmap: Bitmap,
        ) {
            view.setImageBitmap(
                bitmap,
            )
        }
    }
}
