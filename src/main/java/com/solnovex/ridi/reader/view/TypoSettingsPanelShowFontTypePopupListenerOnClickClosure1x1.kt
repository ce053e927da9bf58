/*
 * Forwards a chosen font name to the listener's panel so that it selects that font.
 */
package com.solnovex.ridi.reader.view

internal class TypoSettingsPanelShowFontTypePopupListenerOnClickClosure1x1(private val listener: FontTypeClickListener): (String) -> Unit {
    override fun invoke(fontName: String) = listener.panel.selectFont(fontName)
}
