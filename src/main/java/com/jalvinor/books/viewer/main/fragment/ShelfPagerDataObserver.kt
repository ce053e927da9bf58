package com.jalvinor.books.viewer.main.fragment

import androidx.recyclerview.widget.m0_2
import androidx.viewpager2.widget.ViewPager2

import com.jalvinor.books.viewer.main.AppPreferences

class ShelfPagerDataObserver(
    val shelfPagerFragment: LibraryShelfPagerFragment,
    val viewPager: ViewPager2
) : m0_2() {
    override fun a() {
        // Counts API shelves plus local shelves, unless only downloaded books are shown, in which
        // case local shelves are excluded.
        val shelves: Int = (shelfPagerFragment.sharedViewModel.shelfList.d()!! as Collection<*>).size + if (AppPreferences.isOnlyViewingDownloadedBooks()) 0 else shelfPagerFragment.sharedViewModel.localShelves.size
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
