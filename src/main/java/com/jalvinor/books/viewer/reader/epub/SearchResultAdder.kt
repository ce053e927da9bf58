/*
 * Turns one search hit in the current spine into a TextSearchResult with a book-wide page index
 * and percentage. Before adding it, it adds the last queued table-of-contents item that the hit
 * has reached, then asks the activity to search again.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.TextSearchResult

class SearchResultAdder(
    val activity: EPubTextSearchResultActivity,
    val query: String,
    val snippet: String,
    val pageOffset: Float): Runnable {

    override fun run() {
        // The in-spine offset is doubled in double-page mode, and pageIndexes[spine-1], also
        // doubled, adds the pages before this spine. For example, at spine 2 with pageIndexes[1] =
        // 10 and offset 3.5 in single-page mode, the index is 3 + 10 = 13; with 200 total pages
        // the percentage is 14 * 100 / 200 = 7.
        val total = (if (activity.isDoublePageMode) 2f else 1f) * pageOffset
        var pageIndex = total.toInt()

        val result: TextSearchResult

        if (activity.currentSpine < activity.pageIndexes.size) {
            if (activity.currentSpine > 0) {
                pageIndex += activity.pageIndexes[activity.currentSpine - 1] * (if (activity.isDoublePageMode) 2 else 1)
            }

            result = TextSearchResult(
                EPubTextSearchResultActivity.SearchResultLocation(activity.currentSpine, query),
                pageIndex,
                if (activity.totalPages != -1) (pageIndex + 1) * 100 / activity.totalPages else -1,
                snippet)
        } else {
            // A spine index at or past pageIndexes.size gets -1 for both the page and the
            // percentage.
            result = TextSearchResult(
                EPubTextSearchResultActivity.SearchResultLocation(activity.currentSpine, query),
                -1,
                -1,
                snippet)
        }

        var lastToc: EPubTextSearchResult? = null
        // Every queued TOC item at or before this hit is removed, but only the last one removed is
        // added, right before the hit.
        while (activity.epubTextSearchTocItems.size > 0 && (activity.epubTextSearchTocItems[0].spineIndex < activity.currentSpine || activity.epubTextSearchTocItems[0].spineIndex == activity.currentSpine && activity.epubTextSearchTocItems[0].pageOffset <= pageOffset)) {
            lastToc = activity.epubTextSearchTocItems.removeAt(0)
        }

        lastToc?.let {
            activity.resultFragment.addResult(it)
            activity.searchResultCount++
        }
        activity.resultFragment.addResult(result)
        activity.searchResultCount++

        activity.searchCurrentText()
    }
}
