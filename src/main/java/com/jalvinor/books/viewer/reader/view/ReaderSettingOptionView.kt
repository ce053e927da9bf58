/*
 * Shows a labelled setting row with an on/off switch. It inflates the switch-item layout into
 * itself, fills the main text and sub text from styleable attributes, and reports its checked
 * state through Checkable by delegating to the inner SwitchCompat. The switch is made
 * non-clickable, so taps reach this row and its owner changes the state through setChecked or
 * toggle.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.StyleableAttrs
import com.jalvinor.books.viewer.reader.ReaderUtils

class ReaderSettingOptionView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), Checkable {

    private val subTextViewLazy = ReaderUtils.lazyView<TextView>(R.id.subText, this)
    private val switchButtonLazy = ReaderUtils.lazyView<SwitchCompat>(R.id.switchButton, this)

    private val subTextView by subTextViewLazy
    private val switchButton by switchButtonLazy

    init {
        // Inflation has to come first, because the text and switch lookups below need the children
        // in place.
        inflate(context, R.layout.layout_reader_view_setting_switch_item, this)
        // Indexes 0 and 1 read the first two entries of the styleable array; getString returns
        // null for an attribute that was not set.
        with(context.theme.obtainStyledAttributes(attrs, StyleableAttrs.readerSettingOptionView, 0, 0)) {
            findViewById<TextView>(R.id.mainText).text = getString(0)
            subTextView.text = getString(1)
            switchButton.apply {
                // A non-clickable switch does not take touches, so they reach the row.
                isClickable = false
                setBackgroundResource(0)
            }
            // Recycling returns the TypedArray, which must not be read after this call.
            recycle()
        }
    }

    override fun isChecked(): Boolean = switchButton.isChecked

    override fun setChecked(checked: Boolean) {
        switchButton.isChecked = checked
    }

    override fun toggle() {
        switchButton.toggle()
    }

    fun setSubText(text: String?) {
        subTextView.text = text
    }
}
