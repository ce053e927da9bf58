/*
 * Reports an image's size to React Native. getSize runs on a background thread, finds the locally
 * cached file for a URL and reads only its pixel bounds. When a requested size is given, any
 * dimension passed as 0 is filled in from the other one so the aspect ratio is kept. The promise
 * resolves to a width/height map, or to null when no cached file exists.
 */
package com.jalvinor.books.viewer.bridge.view

import android.graphics.BitmapFactory
import android.util.Size
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.jalvinor.books.viewer.bridge.util.getIntOrNull
import com.jalvinor.books.viewer.bridge.util.pairsToWritableMap
import com.jalvinor.books.viewer.bridge.util.runOnBackgroundThread
import java.io.File

class RNLargeImageLoaderModule(val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    companion object {
        /**
         * The call is fully qualified so it reaches the package-level function of the same name;
         * an unqualified call would resolve to this method and recurse.
         */
        fun getCachedFile(context: ReactApplicationContext, url: String): File? =
                com.jalvinor.books.viewer.bridge.view.getCachedFile(context, url)
    }

    override fun getName(): String = "RNLargeImageLoader"

    @ReactMethod fun getSize(url: String, requestSize: ReadableMap?, promise: Promise) {
        runOnBackgroundThread {
            getCachedFile(context, url)?.let {
                // A missing width or height becomes 0, which calculateSize reads as "derive from
                // the other side".
                val requestedSize: Size? = requestSize?.let { map -> Size(map.getIntOrNull("width") ?: 0, map.getIntOrNull("height") ?: 0) }
                val size = calculateSize(it.path, requestedSize)

                promise.resolve(pairsToWritableMap(
                        "width" to size.width,
                        "height" to size.height
                ))
            } ?: promise.resolve(null)
        }
    }

    /**
     * Example: a 2000x1000 image with a request of 0x500 gives a scale of 0.5 and a result of
     * 1000x500. A request of 0x0 returns 2000x1000 unchanged. Both sides non-zero are returned
     * exactly as requested.
     */
    internal fun calculateSize(path: String, requestSize: Size?): Size {
        // inJustDecodeBounds only fills outWidth and outHeight, so no bitmap memory is allocated
        // for large images.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        val size = Size(options.outWidth, options.outHeight)
        requestSize ?: return size
        val width: Int = if (requestSize.width == 0) {
            if (requestSize.height > 0) {
                val scaleRatio = requestSize.height / size.height.toFloat()
                (size.width * scaleRatio).toInt()
            } else {
                size.width
            }
        } else requestSize.width

        val height = if (requestSize.height == 0) {
            if (requestSize.width > 0) {
                val scaleRatio = requestSize.width / size.width.toFloat()
                (size.height * scaleRatio).toInt()
            } else {
                size.height
            }
        } else requestSize.height

        return Size(width, height)
    }
}
