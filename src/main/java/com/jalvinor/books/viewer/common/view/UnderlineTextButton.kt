/*
 * Draws a dashed underline beneath a TextView's text when the boolean styled attribute at index 0
 * is set. The init block reads the attributes once: it sets sideInset and bottomOffset and builds
 * the stroke paint. onDraw then rebuilds the path on every frame from the current width and
 * height, and draws it only when that paint exists. The line is white while the button is pressed
 * and black otherwise.
 */
package com.jalvinor.books.viewer.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.TextView
import com.jalvinor.books.viewer.StyleableAttrs
import com.jalvinor.books.viewer.reader.ViewUtils2
import dimension.DimensionUtils

class UnderlineTextButton(
    context: Context,
    attrs: AttributeSet?
) : TextView(context, attrs) {

    val underlinePath: Path = Path()
    var sideInset: Int = 0
    var bottomOffset: Int = 0
    var underlinePaint: Paint? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.underlineTextButtonAttrs)
        // Without this flag underlinePaint stays null, so onDraw draws only the text and sideInset
        // and bottomOffset keep their zero values.
        if (typedArray.getBoolean(0, false)) {
            val defaultSideInset = DimensionUtils.roundToPx(ViewUtils2.dp(this, 8))

            // A second typed array over the same attributes supplies the inset and offset; it is
            // recycled inside this branch, while the outer one is recycled below whether or not
            // the flag is set.
            val styledAttributes = this.context.obtainStyledAttributes(
                attrs,
                StyleableAttrs.underlineTextButtonAttrs
            )
            sideInset = styledAttributes.getDimensionPixelOffset(
                1,
                defaultSideInset
            )

            // The negative default lifts the line above the bottom edge: with a 40 px height at
            // density 1, the line sits at y = 40 + (-4) = 36.
            val defaultBottomOffset = DimensionUtils.roundToPx(ViewUtils2.dp(this, -4))

            bottomOffset = styledAttributes.getDimensionPixelOffset(
                2,
                defaultBottomOffset
            )

            styledAttributes.recycle()

            // The pattern repeats a 1 dp dash and a 1.5 dp gap; DashPathEffect needs an even
            // number of intervals, which the four-entry array keeps.
            val dashGap = ViewUtils2.dp(this, 1.5f)
            val dashLength = ViewUtils2.dp(this, 1)

            val paint = Paint().apply {
                style = Paint.Style.STROKE
                pathEffect = DashPathEffect(
                    floatArrayOf(dashLength, dashGap, dashLength, dashGap),
                    0f
                )
                strokeWidth = ViewUtils2.dp(this@UnderlineTextButton, 1)
            }

            underlinePaint = paint
        }
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        underlinePaint?.let { paint ->
            underlinePath.apply {
                reset()
                // The line runs from sideInset to width - sideInset: a 100 px wide view with an 8
                // px inset draws from x = 8 to x = 92.
                moveTo(sideInset.toFloat(), (height + bottomOffset).toFloat())
                lineTo((width - sideInset).toFloat(), (height + bottomOffset).toFloat())
            }

            // The colour is set on every draw because one paint serves both the pressed and the
            // normal state.
            paint.color = if (isPressed) Color.WHITE else Color.BLACK
            canvas.drawPath(underlinePath, paint)
        }
    }
}
