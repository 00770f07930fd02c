/*
 * OkHttp callback that reads a downloaded image into memory, decodes it, stores it in
 * AOImageLoader.cache under cacheKey, and then posts the bitmap to the callback lambda through
 * AOImageLoader.handler. Unlike ImageDownloadCallback, it checks no view tag, so the lambda
 * receives every bitmap that decodes.
 */
package co.vellezo.offerwall.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import co.vellezo.offerwall.common.utils.AOImageLoader
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class CallbackDownloadCallback(
    private val cacheKey: String,
    private val callback: (Bitmap) -> Unit,
) : Callback {
    // The response is closed when done, which gives its connection back.
    override fun onResponse(call: Call, response: Response) = response.use {
        // Throwing inside use still closes the response, and nothing is cached or delivered.
        if (!response.isSuccessful) throw IOException("Failed to download file: $response")

        // With a null body, the buffered stream wraps null and fails on its first read.
        val inputStream = BufferedInputStream(response.body?.byteStream())
        val outputStream = ByteArrayOutputStream()

        // Copies the body in 4 KB chunks until read returns -1.
        val buf = ByteArray(4 * 1024)
        var len: Int
        while ((inputStream.read(buf).also { len = it }) != -1) {
            outputStream.write(buf, 0, len)
        }

        val data = outputStream.toByteArray()

        // decodeByteArray returns null for bytes it cannot decode, and then the callback never
        // runs.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

        if (bitmap != null) {
            AOImageLoader.cache.put(cacheKey, bitmap)
            AOImageLoader.handler.post {
                deliverBitmap(
                    callback,
                    bitmap,
                )
            }
        }
    }

    /**
     * The lambda is not called here, so a caller gets no signal that the download failed.
     */
    override fun onFailure(call: Call, e: IOException) {
        // Download failures are ignored
    }

    companion object {
        private fun deliverBitmap(
            callback: (Bitmap) -> Unit,
            bitmap: Bitmap,
        ) {
            callback.invoke(
                bitmap,
            )
        }
    }
}
