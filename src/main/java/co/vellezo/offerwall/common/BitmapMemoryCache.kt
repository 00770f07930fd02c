package co.vellezo.offerwall.common

import android.graphics.Bitmap
import android.util.LruCache

/**
 * maxSize is in kilobytes to match sizeOf.
 */
class BitmapMemoryCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        val bitmapSizeInBytes = value.rowBytes * value.height

        // Rounds down: 40000 bytes count as 39, and under 1 KB counts as 0.
        return (bitmapSizeInBytes / 1024)
    }
}
