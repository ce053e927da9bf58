/*
 * Grid of purchased books that takes its column count from AppConfig, stretches columns to fill
 * the width with no horizontal gap, and handles gestures through its own GestureListener. Each
 * frame draws the normal grid first and then the inherited overlay on top.
 */
package com.jalvinor.books.viewer.main.view.purchased

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.GridView
import com.jalvinor.books.viewer.AppConfig
import com.jalvinor.books.viewer.main.view.GestureGridView
import com.jalvinor.books.viewer.main.view.GestureListener

class PurchasedBookGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GestureGridView(context, attrs) {
    override val gestureListener = GestureListener(this)

    init {
        numColumns = AppConfig.getGridColumnCount(context)
        stretchMode = GridView.STRETCH_COLUMN_WIDTH
        horizontalSpacing = 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawOverlay(canvas)
    }
}
