/*
 * Decodes a cached image file into a grid of bitmap tiles off the main thread for a
 * TiledImageView. The background step reads the view's url, gets the file through getCachedFile
 * and loads it into memory. It then cuts the image into regions of at most 2048 pixels per side
 * with a BitmapRegionDecoder. The post-execute step installs the grid only if the view still
 * points at this task.
 */
package com.jalvinor.books.viewer.bridge.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.os.Build
import com.jalvinor.books.viewer.common.util.BackgroundTask
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

class ImageDecodeTask(target: TiledImageView) : BackgroundTask<Void, Void, ImageData?>() {
    /**
     * Held weakly so a pending task does not keep its view alive; once cleared, both steps do
     * nothing.
     */
    private val target = WeakReference(target)
    private val context = WeakReference(target.context)
    /**
     * Passed to every region decode so the owning view can call requestCancelDecode on it
     * mid-decode.
     */
    val decodeOptions = BitmapFactory.Options()

    override fun doInBackground(vararg params: Void?): ImageData? {
        val target = target.get() ?: return null
        val url = target.url ?: return null
        if (isCancelled) return null

        try {
            val file = getCachedFile(target.context, url) ?: return null
            val size = file.length().toInt()
            val bytes = ByteArray(size)
            val stream = BufferedInputStream(FileInputStream(file))
            stream.read(bytes, 0, size)
            stream.close()
            val buffer = ByteBuffer.wrap(bytes)
            val decoder =
                ByteArrayInputStream(buffer.array()).let {
                    if (Build.VERSION.SDK_INT >= 31) {
                        BitmapRegionDecoder.newInstance(it)
                    } else {
                        @Suppress("DEPRECATION") BitmapRegionDecoder.newInstance(
                            /* inputStream = */ it, /* isShareable = */ true
                        )
                    }
                }
            val originalWidth = decoder?.width ?: 0
            val originalHeight = decoder?.height ?: 0
            // The image is decoded in tiles of at most 2048x2048 pixels
            val columnCount = (originalWidth - 1) / 2048 + 1
            // Ceiling division: a height of 5000 gives 4999 / 2048 + 1 = 3 rows, the last spanning
            // 4096 to 5000.
            val rowCount = (originalHeight - 1) / 2048 + 1
            val patches = Array(columnCount) { Array<Bitmap?>(rowCount) { null } }
            val rect = Rect()
            outer@ for (y in 0 until rowCount) {
                rect.top = y * 2048
                rect.bottom = minOf(2048, originalHeight - rect.top) + rect.top
                for (x in 0 until columnCount) {
                    rect.left = x * 2048
                    rect.right = minOf(2048, originalWidth - rect.left) + rect.left

                    patches[x][y] = decoder?.decodeRegion(rect, decodeOptions)
                    // A null region or a cancel stops all decoding; tiles not yet reached stay
                    // null, and the partial grid is still returned.
                    if (patches[x][y] == null || isCancelled) {
                        break@outer
                    }
                }
            }
            return ImageData(patches, originalWidth, originalHeight)
        } catch (e: Exception) {
        }

        // Reached when no image could be read or any exception was thrown.
        return null
    }

    override fun onPostExecute(result: ImageData?) {
        val image = result
        val view = target.get()
        // Only the task the view currently holds may install its result, so a task replaced by a
        // newer url has no effect.
        if (view != null && view.decodeTask == this) {
            view.decodeTask = null
            if (image != null) {
                view.imageData = image
                view.invalidate()
            }
        }
    }
}
