/*
 * Draws a tiled ImageData scaled to fill the view. Setting a new url cancels any running
 * ImageDecodeTask and starts a new one, and that task later stores its grid in imageData and calls
 * invalidate. The onDraw method stretches each tile into its scaled place.
 */
package com.jalvinor.books.viewer.bridge.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import com.facebook.react.uimanager.ThemedReactContext

class TiledImageView(context: ThemedReactContext) : View(context) {
    var url: String? = null
        set(value) {
            // Null or an unchanged url starts no decode and leaves the current task running.
            if (value != null && field != value) {
                decodeTask?.apply {
                    cancel()
                    // Also stops a region decode that is already in progress through the shared
                    // options.
                    decodeOptions.requestCancelDecode()
                }
                // The task reads url on its own thread, so the new one is stored before it starts.
                field = value
                decodeTask = ImageDecodeTask(this).apply {
                    execute()
                }
            }
            field = value
        }
    var imageData: ImageData? = null
    var decodeTask: ImageDecodeTask? = null
    private val clipRect = Rect()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = imageData ?: return
        canvas.save()
        canvas.translate(0F, paddingTop.toFloat())
        val patches = data.patches

        // The grid is indexed by column then row, so this holds the row count and the next line
        // holds the column count.
        val numXParts = patches[0].size
        val numYParts = patches.size

        val scaleX = width.toFloat() / data.width
        val scaleY = height.toFloat() / data.height
        // Example: a view 1000 wide showing a 5000-wide image gives scaleX 0.2 and a tile width of
        // 409.
        val scaledTileWidth = (2048F * scaleX).toInt()
        val scaledTileHeight = (2048F * scaleY).toInt()
        // Uses the last column's first decoded tile; in that example its 904 pixels scale to 180.
        val finalColumnWidth = (0 until numXParts).asSequence()
            .map { patches[numYParts - 1][it] }
            .filterNotNull()
            .map { (it.width * scaleX).toInt() }
            .firstOrNull() ?: 0
        val finalRowHeight = (0 until numYParts).asSequence()
            .map { patches[it][numXParts - 1] }
            .filterNotNull()
            .map { (it.height * scaleY).toInt() }
            .firstOrNull() ?: 0

        clipRect.top = 0
        for (y in 0 until numXParts) {
            clipRect.bottom = clipRect.top + if (y == numXParts - 1) finalRowHeight
            else scaledTileHeight

            clipRect.left = 0
            for (x in 0 until numYParts) {
                val bitmap = patches[x][y]
                if (bitmap != null) {
                    clipRect.right = clipRect.left + if (x == numYParts - 1) finalColumnWidth
                    else scaledTileWidth

                    canvas.drawBitmap(bitmap, null, clipRect, paint)
                }

                // Advances even for a null tile so later tiles keep their positions.
                clipRect.left += scaledTileWidth
            }

            clipRect.top += scaledTileHeight
        }
        // Undoes the padding translation made after save.
        canvas.restore()
    }
}
