/*
 * Helpers for the library's horizontal tab bar: scrolling a tab into view and toggling a button's
 * enabled look.
 */
package com.jalvinor.books.viewer.main.fragment

import android.view.View
import android.widget.HorizontalScrollView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import app.tabs.ListItemHolder

object TabScrollUtils {

    fun scrollTabIntoView(holder: ListItemHolder, containerWidth: Int, scrollView: HorizontalScrollView) {
        val offset = ViewUtils2.dimenPxForView(R.dimen.tab_margin, scrollView)
        // This is the right edge of the visible area, less containerWidth. For example, scrollX
        // 100, width 500 and containerWidth 50 give 550, and a tab ending at 600 then scrolls to
        // 150 plus offset.
        val visibleRight = scrollView.scrollX + scrollView.width - containerWidth
        val tabView = holder.tabView

        if (scrollView.scrollX > tabView.left) {
            scrollView.smoothScrollTo(tabView.left - offset, 0)
        } else if (visibleRight < tabView.right) {
            scrollView.smoothScrollTo(tabView.right - scrollView.width + offset + containerWidth, 0)
        }
    }

    fun setEnabledWithAlpha(button: View, enabled: Boolean) {
        button.isEnabled = enabled
        button.alpha = if (enabled) 1f else 0.3f
    }
}
