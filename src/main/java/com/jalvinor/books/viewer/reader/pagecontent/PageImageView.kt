/*
 * Draws a page bitmap stretched over the whole view on a paper-colored background; setImageBitmap
 * marks a new bitmap as not yet drawn, and a changed layout redraws only while that mark is set.
 */
package com.jalvinor.books.viewer.reader.pagecontent

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

class PageImageView(context: Context, private val fitToView: Boolean) :
    View(context, null) {

    private var image: Bitmap? = null
    private var paperColor: Int = 0
    private val imageRect = Rect()
    private var dirty = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The default color 0 is fully transparent, so nothing shows behind the image until
        // setPaperColor is called.
        canvas.drawColor(paperColor)
        image?.let {
            canvas.drawBitmap(it, null, imageRect, null)
            dirty = false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // In fit mode and otherwise alike, the image fills the view in local coordinates.
        imageRect.set(0, 0, right - left, bottom - top)

        if (image != null && changed && dirty)
            invalidate()
    }

    /**
     * Does not request a redraw itself; the bitmap appears on the next draw.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        image = bitmap
        dirty = true
    }

    fun setPaperColor(color: Int) {
        paperColor = color
    }
}
