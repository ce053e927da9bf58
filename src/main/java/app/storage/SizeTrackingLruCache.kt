/*
 * An LruCache whose entry size is measured in a unit picked by sizeMode, so maxSize must be given
 * in that same unit.
 */
package app.storage

import android.graphics.Bitmap
import android.util.LruCache
import com.jalvinor.books.viewer.reader.bom.CachedImage

class SizeTrackingLruCache(maxSize: Int, val sizeMode: Int) : LruCache<Any?, Any?>(maxSize) {

    override fun sizeOf(key: Any?, value: Any?): Int = when (sizeMode) {
        0 -> (value as BitmapDataSource).rawDataLength
        1 -> (value as Bitmap).allocationByteCount
        2 -> {
            val bitmap = value as Bitmap
            // Sizes are in KiB here: 4096 row bytes by 1000 rows is 4,096,000 bytes, giving 4000.
            bitmap.rowBytes * bitmap.height / 1024
        }
        // Assumes four bytes per pixel; a null bitmap counts as zero.
        3 -> (value as Bitmap?)?.let { it.width * it.height * 4 } ?: 0
        else -> (value as CachedImage).data?.size ?: 0
    }
}
