/*
 * Routes LiveData changes to a target chosen by kind. Kinds 0, 2 and 3 turn a keyword string into
 * a query from the target's queryBuilder and store it in that target's index field, 1 refreshes
 * the selection, 4 sets a label, and any other kind binds a top-bar state.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.Observer
import binding.RecentBooksBinding
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar
import app.library.ui.LibraryTopSubBarState

class TaggedObserver(val target: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                target as LibraryApiBooksViewModel
                // A null or non-String value fails this cast.
                val foundIndex = value as String
                target.shelfBookLocalIdIndex.set(target.queryBuilder().withKeyword(foundIndex))
            }

            1 -> {
                target as LibraryBooksViewModel
                target.refreshSelection()
            }

            2 -> {
                target as LibraryDownloadedGroupBooksViewModel
                val foundIndex = value as String
                target.groupBookLocalIdIndex.set(target.queryBuilder().withKeyword(foundIndex))
            }

            3 -> {
                target as LibraryShelfPagerViewModel
                val foundIndex = value as String
                target.filteredShelfViewModelIndex.set(target.queryBuilder().withKeyword(foundIndex))
            }

            4 -> {
                target as RecentBooksBinding
                // Shows the deselect label once everything is selected and the select-all label
                // otherwise; a null libraryViewModel throws.
                target.emptyText.text = if (target.libraryViewModel!!.isAllSelected()) "선택 해제" else "전체 선택"
            }

            else -> {
                // The value is cast before the target, so a null or wrong value fails first.
                value as LibraryTopSubBarState
                target as LibraryTopSubBar
                target.bindState(value)
            }
        }
    }
}
