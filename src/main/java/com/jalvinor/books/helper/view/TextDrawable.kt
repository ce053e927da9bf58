/*
 * Draws one line of text with its own Paint. setText and setTextSize measure again and reset the
 * bounds to the text's intrinsic size, while colour, alpha and filter changes only invalidate. The
 * width is measureText rounded up, and the height runs from the font's ascent to its descent, so
 * it depends on the font rather than on the glyphs shown.
 */
package com.jalvinor.books.helper.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue

/** A drawable that shows one line of text, sized to the text. */
class TextDrawable(private val context: Context) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.LEFT }
    private var text: CharSequence = ""
    private val textBounds = Rect()

    fun setText(text: CharSequence) {
        this.text = text
        measure()
    }

    fun setTextSize(unit: Int, size: Float) {
        // size becomes pixels through the display metrics. For example, COMPLEX_UNIT_SP with 14
        // gives 14 times the scaled density.
        paint.textSize = TypedValue.applyDimension(unit, size, context.resources.displayMetrics)
        measure()
    }

    fun setTextColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    private fun measure() {
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        // Bounds are reset to start at 0,0 on every text or size change, so bounds set from
        // outside are lost then.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = Math.ceil(paint.measureText(text, 0, text.length).toDouble()).toInt()

    override fun getIntrinsicHeight(): Int = paint.fontMetricsInt.let { it.descent - it.ascent }

    override fun draw(canvas: Canvas) {
        // The baseline sits at top minus ascent, and ascent is negative, so the tallest glyphs
        // start at the top edge of the bounds.
        canvas.drawText(text, 0, text.length, bounds.left.toFloat(), bounds.top - paint.fontMetricsInt.ascent.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
