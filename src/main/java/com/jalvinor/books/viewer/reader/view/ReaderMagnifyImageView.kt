/*
 * Shows a magnifier crop as a rounded image with a light gloss at the top. setSource first draws a
 * rounded rectangle into a new transparent bitmap of the source's size, then draws the source with
 * SRC_IN so that only pixels inside the rounded shape remain. It then paints a vertical white
 * gradient over the same rounded shape and sets the result as the image.
 */
package com.jalvinor.books.viewer.reader.view

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.ImageView

class ReaderMagnifyImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    init {
        scaleType = ScaleType.CENTER_CROP
        setBackgroundResource(R.drawable.erlebu_bg_reader_magnify_vector)
    }

    fun setSource(source: Bitmap) {
        val radius = ViewUtils2.getViewDimenPixelSize(R.dimen.erlebu_border_radius_sm, this)

        // A new ARGB_8888 bitmap per call, so the corners outside the rounded shape stay
        // transparent.
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()

        val rect = Rect(0, 0, source.width, source.height)
        val rectF = RectF(rect)

        paint.setAntiAlias(true)
        canvas.drawARGB(0, 0, 0, 0)

        // Only the alpha of this shape matters: SRC_IN keeps the source's colour wherever the
        // shape is opaque.
        paint.setColor(Color.rgb(66, 66, 66))
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)

        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(source, rect, rect, paint)

        // Create gradient effect
        val colors = intArrayOf(
            Color.argb(0x66, 0xff, 0xff, 0xff),
            Color.argb(0x00, 0xff, 0xff, 0xff),
            Color.argb(0x00, 0xff, 0xff, 0xff)
        )
        // For a 100 px tall crop, the white starts at alpha 0x66 at the top, reaches full
        // transparency at y 30, and stays transparent to the bottom.
        val positions = floatArrayOf(0f, 0.3f, 1f)
        val gradient = LinearGradient(
            0f, 0f, 0f, output.getHeight().toFloat(), colors, positions,
            Shader.TileMode.CLAMP)
        val overlayPaint = Paint()
        overlayPaint.setDither(true)
        overlayPaint.setAntiAlias(true)
        overlayPaint.setShader(gradient)

        // The gloss is drawn with the same corner radius so that it does not spill into the
        // transparent corners.
        RectF(0f, 0f, output.getWidth().toFloat(), output.getHeight().toFloat()).also { overlayRect ->
            val radius = ViewUtils2.getViewDimenPixelSize(R.dimen.erlebu_border_radius_sm, this)
                .toFloat()
            Canvas(output).drawRoundRect(overlayRect, radius, radius, overlayPaint)
        }

        setImageBitmap(output)
    }
}
