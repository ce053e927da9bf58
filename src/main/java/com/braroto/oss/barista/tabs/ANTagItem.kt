/*
 * Tracks a tag's selected flag and mirrors it onto the text view inside an attached view; with no
 * view attached, only the flag changes.
 */
package com.braroto.oss.barista.tabs

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.braroto.oss.barista.R

class ANTagItem(name: String, slug: String) {
    var view: View? = null
    var isSelected: Boolean = false
    var name: String = name
    var slug: String = slug

    fun select() {
        isSelected = true
        view?.findViewById<TextView>(R.id.text)?.apply {
            isSelected = true
            // Re-creates the current typeface at weight 500, non-italic; this Typeface.create
            // overload needs API 28.
            typeface = Typeface.create(typeface, 500, false)
        }
    }

    fun unselect() {
        isSelected = false
        view?.findViewById<TextView>(R.id.text)?.apply {
            isSelected = false
            typeface = Typeface.create(typeface, 500, false)
        }

    }
}
