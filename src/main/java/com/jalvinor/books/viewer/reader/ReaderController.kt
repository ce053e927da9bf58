package com.jalvinor.books.viewer.reader

import io.reactivex.rxjava3.core.Single

/**
 * What a reader's page controller offers the reader screen: the page and location shown, paging,
 * the page history and the book's page count. Some are known under two names (getCurrentLocation
 * and getCurrentLocationString, goToPage and gotoPage, ...): a controller overrides one of each
 * pair, and the other one calls it.
 */
interface ReaderController {
    /** Whether the pages of the whole book have been counted. */
    val isPaginated: Boolean get() = isPagingDone()
    fun isPagingDone(): Boolean = isPaginated

    val isScrollMode: Boolean get() = false
    val isTwoPageMode: Boolean get() = false

    fun getHistoryStack(): HistoryStack<*>

    /** The page shown, counted from 0. */
    fun getCurrentPage(): Int

    fun getPageCount(): Int

    /** How far into the book the page shown is, 0 to 100. */
    fun getProgressPercent(): Int

    fun getCurrentLocation(): String? = getCurrentLocationString()
    fun getCurrentLocationString(): String? = getCurrentLocation()

    /** The page on which the location lies. */
    fun resolveLocationPage(location: String): Single<Int> = findPageByLocationString(location)
    fun findPageByLocationString(locationString: String?): Single<Int> = resolveLocationPage(locationString ?: "")

    fun goToPage(page: Int): Unit = gotoPage(page)
    fun gotoPage(page: Int): Unit = goToPage(page)

    fun previousPage(): Unit = prevPage()
    fun prevPage(): Unit = previousPage()

    fun nextPage()

    /** Goes back to the last place in the page history. */
    fun goBack()

    /** Keeps the place shown in the page history. */
    fun pushHistory()

    /** Goes to the entry of the table of contents; false while its page is not known. */
    fun goToNavPoint(position: Int): Boolean = goToTocEntry(position)
    fun goToTocEntry(entryIndex: Int): Boolean = goToNavPoint(entryIndex)

    fun supportsZoom(): Boolean = false
    fun supportsSelection(): Boolean = false

    // The same under the names the reader screens and their helpers use.
    fun isContinuousScroll(): Boolean = isScrollMode
    fun isDoublePageMode(): Boolean = isTwoPageMode
    fun isPageCountReady(): Boolean = isPaginated
    fun getCurrentPosition(): String? = getCurrentLocation()
    fun getReadingProgress(): Int = getProgressPercent()
    fun getBookRelativeProgress(): Int = getProgressPercent()
    fun moveToPage(page: Int): Unit = goToPage(page)
    fun moveToNextPage(): Unit = nextPage()
    fun moveToPreviousPage(): Unit = previousPage()
    fun currentPage(): Int = getCurrentPage()
    fun getCurrentPageIndex(): Int = getCurrentPage()

    /** Progress is synced only once the pages are counted. */
    fun isSyncEnabled(): Boolean = isPaginated
}
