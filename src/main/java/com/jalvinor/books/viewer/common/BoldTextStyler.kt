/*
 * Bolds the label of the selected tab and resets the unselected tab's label to the default
 * typeface; reselection and null tabs change nothing.
 */
package com.jalvinor.books.viewer.common

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener as TabSelectionCallback
import com.google.android.material.tabs.TabLayout.Tab as ListItemHolder

object BoldTextStyler : TabSelectionCallback {
    /**
     * The label is the second child of the tab's view, which is the child at the tab's position
     * inside the tab layout's first child.
     */
    private fun labelOf(holder: ListItemHolder): TextView =
        ((holder.parent
            ?.getChildAt(0) as LinearLayout)
            .getChildAt(holder.position) as LinearLayout)
            .getChildAt(1) as TextView

    override fun onTabReselected(tab: ListItemHolder?) = Unit

    override fun onTabUnselected(tab: ListItemHolder?) {
        val holder = tab ?: return
        labelOf(holder).typeface = Typeface.DEFAULT
    }

    override fun onTabSelected(tab: ListItemHolder?) {
        val holder = tab ?: return
        labelOf(holder).typeface = Typeface.DEFAULT_BOLD
    }
}
