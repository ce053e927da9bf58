/*
 * Hides the keyboard when the user starts dragging the list while the fragment is in search mode.
 */
package com.solnovex.ridi.main.fragment

import android.widget.AbsListView
import com.solnovex.ridi.common.helper.hideKeyboard

class ListScrollListener internal constructor(private val fragment: CloudFragment) : AbsListView.OnScrollListener {
    /**
     * Per-frame scroll positions are not needed.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // Only the touch-drag state counts; idle and fling states leave the keyboard alone.
        if (fragment.isSearchMode && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            hideKeyboard(fragment.searchEditText)
        }
    }
}
