/*
 * Passes a chosen alignment value on to the listener's panel through selectAlignment.
 */
package com.solnovex.ridi.reader.view

internal class TypoSettingsPanelShowAlignmentPopupListenerOnClickClosure1x1(private val listener: AlignmentClickListener): (Int) -> Unit {
    override fun invoke(alignment: Int) = listener.panel.selectAlignment(alignment)
}
