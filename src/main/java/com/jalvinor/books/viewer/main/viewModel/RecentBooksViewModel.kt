/*
 * Lists recently opened books from local data only, with a fixed READING sort, no paging on
 * scroll, and reload simply rerunning the local query.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData

class RecentBooksViewModel(sharedViewModel: LibrarySharedViewModel) : LibraryBooksViewModel(sharedViewModel, null) {
    override val shouldInvalidateNoResult: Boolean = true
    override val shouldUseServerData = false
    override val shouldLoadMoreWhenScrollToEnd = false
    override val shouldScrollToTopOnPageChange = true
    /**
     * Starts at 1 and is handed out as the recent download count; nothing in this class updates
     * it.
     */
    val recentDownloadCountCache = ValueLiveData(1)

    init {
        loadLocalResults()
        resetSortOrder()
    }

    override fun loadLocalResults() {
        val results = queryBuilder().filterLastOpened(240L).findAll()
        bindResults(results)
    }

    override fun resetSortOrder() {
        // 최근 본 작품에서는 정렬 순서를 고정한다.
        this.sortedValue.set(BookListAction.READING)
    }

    override fun getRecentDownloadCountLiveData(): LiveData<Int> = recentDownloadCountCache

    override val downloadedOnly = false

    /** The recent books show when each was last opened. */
    override fun showsLastOpenedTime(): Boolean = true

    override fun reload() = loadLocalResults()
}
