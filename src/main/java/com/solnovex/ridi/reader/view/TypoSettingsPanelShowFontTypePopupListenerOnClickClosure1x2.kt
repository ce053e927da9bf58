/*
 * Shows a font row in its own typeface. The panel supplies both the display name and the Typeface
 * for the font name.
 */
package com.solnovex.ridi.reader.view

import android.widget.TextView

internal class TypoSettingsPanelShowFontTypePopupListenerOnClickClosure1x2(private val listener: FontTypeClickListener)
    : (String, TextView) -> Unit
{
    override fun invoke(fontName: String, itemView: TextView) {
        itemView.text = listener.panel.getFontDisplayName(fontName)
        itemView.typeface = listener.panel.getFontTypeface(fontName)
    }
}
