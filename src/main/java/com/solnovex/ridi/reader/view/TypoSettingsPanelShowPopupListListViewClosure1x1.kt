/*
 * Creates an empty LinearLayout in the list view's context, sized to full width and 8 dp high, for
 * use in that list.
 */
package com.solnovex.ridi.reader.view

import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import com.solnovex.ridi.common.helper.dipToPixel

internal class TypoSettingsPanelShowPopupListListViewClosure1x1(private val listView: ListView): () -> LinearLayout {
    override fun invoke(): LinearLayout {
        val container = LinearLayout(listView.context)
        container.layoutParams = AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                container.dipToPixel(8))
        return container
    }
}
