/*
 * A LinearLayout whose measured width and height are capped by two dimension attributes read once
 * at construction. onMeasure swaps in a cap only when it is smaller than the size the parent
 * offers, and keeps the parent's measure mode.
 */
package com.jalvinor.books.viewer.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import com.jalvinor.books.viewer.R

class BoundLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val maxWidth: Int
    private val maxHeight: Int

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BoundLinearLayout)
        // attribute indices within the BoundLinearLayout styleable
        maxWidth = ta.getDimensionPixelSize(1, 0)
        maxHeight = ta.getDimensionPixelSize(0, 0)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newWidthMeasureSpec = widthMeasureSpec
        val specWidth = MeasureSpec.getSize(widthMeasureSpec) - 1
        // The range 1..size-1 ignores a cap of 0 (attribute absent) and any cap not below the
        // offered size. For example, an offer of 500 with a cap of 320 becomes 320 in the same
        // mode, while a cap of 500 leaves the spec unchanged, as does any cap under an offer of
        // size 0.
        if ((1..specWidth).contains(maxWidth)) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec))
        }
        var newHeightMeasureSpec = heightMeasureSpec
        val specHeight = MeasureSpec.getSize(heightMeasureSpec) - 1
        if ((1..specHeight).contains(maxHeight)) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec))
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
    }
}
