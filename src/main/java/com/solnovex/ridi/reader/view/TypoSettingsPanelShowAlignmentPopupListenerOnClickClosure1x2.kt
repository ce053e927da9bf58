/*
 * Labels a popup row with the panel's display name for the alignment value it stands for.
 */
package com.solnovex.ridi.reader.view

import android.widget.TextView

internal class TypoSettingsPanelShowAlignmentPopupListenerOnClickClosure1x2(private val listener: AlignmentClickListener): (Int, TextView) -> Unit {
    override fun invoke(alignment: Int, itemView: TextView) {
        itemView.text = listener.panel.getAlignmentName(alignment)
    }
}
