/*
 * A table-of-contents row view: each call to setActivated runs the default handling, then sets the
 * child title TextView's typeface to bold.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.books.viewer.R

open class TocListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        val textView = findViewById<TextView>(R.id.title)
        textView.setTypeface(null, Typeface.BOLD)
    }
}
