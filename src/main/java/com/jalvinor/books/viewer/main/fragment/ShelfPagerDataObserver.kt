package com.jalvinor.books.viewer.main.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.jalvinor.books.viewer.main.AppPreferences

class ShelfPagerDataObserver(
    val shelfPagerFragment: LibraryShelfPagerFragment,
    val viewPager: ViewPager2
) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        // Counts the filter pages plus the user's shelves, unless only downloaded books are shown,
        // in which case the shelves are excluded (the pager's last index, after the default shelf).
        val shelves: Int = shelfPagerFragment.sharedViewModel.filterItems.value!!.size + if (AppPreferences.isOnlyViewingDownloadedBooks) 0 else shelfPagerFragment.sharedViewModel.getShelves().size
        // If shelves shrank below the current page, jump to the last valid index without animation
        // instead of refreshing.
        if (viewPager.currentItem > shelves) {
            viewPager.setCurrentItem(shelves, false)
        } else {
            shelfPagerFragment.updateTopSubBarState()
            shelfPagerFragment.sharedViewModel.refreshShelves()
        }
    }
}
