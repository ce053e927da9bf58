/*
 * Keeps the library in step with the tab bar. Selecting a tab updates the view model's tab and
 * edit mode and scrolls the tab into view. shelfTabPending links a reselect of the type 2 tab to a
 * later selection of it, which posts a MainMarkerJ once.
 */
package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.MainMarkerJ
import shelf.CategoryShelf
import app.tabs.ListItemHolder
import app.tabs.TabSelectionCallback

class TabSelectionListener(val libraryFragment: LibraryFragment) : TabSelectionCallback {

    var shelfTabPending = false

    override fun onTabSelected(holder: ListItemHolder?) {
        if (holder == null) return

        val viewModel = libraryFragment.viewModel
        // The library follows the tab the user picked (its sub bar, a refresh of the shown tab).
        viewModel.currentTab.value = holder.type
        // The downloaded-only preference forces edit mode on. Otherwise types 0 and 3 turn it off
        // and every other type turns it on.
        viewModel.editMode.value = when {
            AppPreferences.isOnlyViewingDownloadedBooks2() -> true
            holder.type == 0 || holder.type == 3 -> false
            else -> true
        }

        val tabBarWidth = libraryFragment.binding.topBar.tabLayoutFrame.width
        val scrollView = libraryFragment.binding.topBar.tabLayoutContainer
        TabScrollUtils.scrollTabIntoView(holder, tabBarWidth, scrollView)

        if (shelfTabPending && holder.type == 2) {
            shelfTabPending = false
            RxBus.post(MainMarkerJ())
        }
    }

    override fun onTabUnselected(holder: ListItemHolder?) {
        if (holder == null) return
        if (holder.type == 2) {
            // Leaving the type 2 tab resets its filter to all shelves and drops any pending
            // reselect.
            libraryFragment.viewModel.selectedFilter.value = CategoryShelf.ALL
            shelfTabPending = false
        }
    }

    override fun onTabReselected(holder: ListItemHolder?) {
        if (holder == null) return
        if (holder.type == 2) {
            shelfTabPending = true
        }
    }
}
