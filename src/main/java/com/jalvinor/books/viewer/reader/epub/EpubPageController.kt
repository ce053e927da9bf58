/*
 * Runs page-based reading of an EPUB book, where a position is a spine plus a fractional progress
 * inside it. Pagination fills pageOffsets, which holds a running page total per spine. The offsets
 * come either from cache files in the book's metadata directory or from a PaginationState run,
 * whose completion callback marks the book paginated and writes the cache. Page moves convert
 * between a global page number and a (spine, progress) pair through pageOffsets, refresh the
 * current nav point, and post PageChangedEvent for moves inside a spine or PositionChangedEvent
 * for moves across spines. Until startPagination has produced offsets, getCurrentPage returns -1
 * and getPageCount returns 1.
 */
package com.jalvinor.books.viewer.reader.epub

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.HistoryStack
import com.jalvinor.books.viewer.reader.PageChangedEvent
import com.jalvinor.books.viewer.reader.PaginationFinishedEvent
import com.jalvinor.books.viewer.reader.PaginationStartedEvent
import com.jalvinor.books.viewer.reader.PositionChangedEvent
import com.jalvinor.books.viewer.reader.ReaderBookmark
import com.jalvinor.books.viewer.reader.ReaderController
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import com.jalvinor.books.viewer.reader.epub.data.EpubNavPoint
import com.jalvinor.books.viewer.reader.epub.data.EpubSpine
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import logging.CursorUtil
import util.Searcher
import java.io.File
import kotlin.math.min

/**
 * The ReaderController for EPUB books: tablet only gates two-page mode, and host is handed to each
 * PaginationState.
 */
class EpubPageController(val book: Book, val settings: BookReaderSettings, val dataSource: EpubBookDataSource, val tablet: Boolean, val host: ReaderHost) : ReaderController {

    /**
     * Set true only when the offsets cover every spine: from a cache with one entry per spine, or
     * from a run whose callback reports it complete.
     */
    override var isPaginated = false
    /**
     * Holds locations pushed before table-of-contents jumps; it is made available only once the
     * page numbers are complete.
     */
    private val history = HistoryStack<EpubLocation>()

    override fun getHistoryStack(): HistoryStack<EpubLocation> = history
    override val isScrollMode: Boolean
        get() = settings.isEpubScrollModeEnabled
    /**
     * Needs a tablet, paged rather than scroll mode, and the global double-page setting.
     */
    override val isTwoPageMode: Boolean
        get() = tablet && !settings.isEpubScrollModeEnabled && ReaderSettingsHolder.isDoublePageEnabled()

    /**
     * With offset 0 the threshold is 1, so this is true on the last page; with offset -2 it is 3,
     * so in a 100-page book it is true from page 97 on. It is false whenever isPaginated is false.
     */
    fun isEdgePage(offset: Int): Boolean {
        val someNumber = if (offset > 0) {
            -(offset + 1)
        } else if (offset >= 0) {
            1
        } else {
            -(offset - 1)
        }
        return if (isPaginated && getCurrentPage() >= getPageCount() - someNumber) {
            true
        } else false
    }

    /**
     * Null until startPagination picks a spine or a restore call sets one; most navigation methods
     * dereference it.
     */
    var currentSpine: EpubSpine? = null
    /**
     * Fraction of currentSpine already read; getPageInSpine turns it into a page with rounding, so
     * small float drift does not move the page.
     */
    var spineProgress = 0f
    var currentNavPoint: EpubNavPoint? = null
    /**
     * Table-of-contents entries built lazily by getTocEntries and dropped at each pagination
     * start, because their pages depend on the layout.
     */
    var navPointCache: ArrayList<ReaderBookmark>? = null
    var pagination: PaginationState? = null
    var paginationRuns = 0
    var paginating = false
    /**
     * True when pagination starts with a saved top-node location still to be restored.
     */
    var restoringTopNode = false
    var pendingLocation: String? = null
    /**
     * A range to show once the spine is on screen; set by restoreSpineWithRange and cleared by
     * resetForReLayout.
     */
    var pendingRange: String? = null
    var renderWidth = 0
    var renderHeight = 0
    val highlights: HighlightAnnotationQuery
    /**
     * Running totals: entry i is the page count of spines 0 through i. With [5, 12, 20], spine 1
     * covers global pages 5 to 11 and the book has 20 pages.
     */
    var pageOffsets: MutableList<Int> = ArrayList()
    /**
     * For each nav point, its page within its own spine, indexed by getNavPointGlobalIndex.
     */
    var navPointPages: MutableList<Float> = ArrayList()
    var topNodeLocation = EPubTopNodeLocation.NULL_LOCATION

    init {
        highlights = HighlightAnnotationQuery(book, ReaderCallbackFunction(this, dataSource))
    }

    /**
     * The first call builds one entry per nav point. Later calls refresh only the run of trailing
     * entries whose page is still -1, walking back from the end and stopping at the first entry
     * that has a page.
     */
    fun getTocEntries(): ArrayList<ReaderBookmark> {
        val navPoints = dataSource.getNavPoints()!!

        if (navPointCache == null) {
            navPointCache = ArrayList()

            for (point in navPoints) {
                navPointCache!!.add(toTocEntry(point))
            }
        } else {
            for (i in navPoints.indices.reversed()) {
                if (navPointCache!![i].page != -1) {
                    break // we've filled in the rest of the list
                }

                val point = navPoints[i]
                navPointCache!![i] = toTocEntry(point)
            }
        }

        return navPointCache!!
    }

    /**
     * Entries store doubled pages in two-page mode (see toTocEntry), so the page is doubled to
     * match. Returns the title of the last entry whose page is known and not past the page: with
     * entries at 0, 10 and 25, page 12 gives the second title. Returns "" when none qualifies.
     */
    fun getTocLabelAt(page: Int): String? {
        var page = page
        if (isTwoPageMode) {
            page *= 2
        }

        val navPoints = getTocEntries()

        for (i in navPoints.size - 1 downTo 0) {
            val point = navPoints[i]
            val entryPage = point.page
            if (entryPage != -1 && entryPage <= page) {
                return point.title
            }
        }

        return ""
    }

    /**
     * Cancels the running pass, destroys its script controller and forgets it. When pagination has
     * not finished, it still writes the partial offsets to the cache files.
     */
    fun stopPagination() {
        pagination?.apply {
            cancelHandler.cancelled = true
            jsController.destroy()

            // Read before the field is cleared; it supplies the cache file names for the save
            // below.
            val context = renderingContext
            pagination = null

            CursorUtil.info(EpubPageController::class.java, "Pagination Stopped")

            if (!isPaginated) {
                savePaginationCache(context)
            }
        }
    }

    /**
     * Stops any earlier run, picks the starting spine if none is set, resets the page data, then
     * either takes complete offsets from the cache or starts a new pagination pass.
     */
    fun startPagination(activity: EPubReaderActivity) {
        stopPagination()

        if (currentSpine == null) {
            var savedBookLocationCfi = book.recentLocation
            val savedLocation: EpubLocation? = if (!TextUtils.isEmpty(savedBookLocationCfi)) {
                EpubLocation.fromString(savedBookLocationCfi)
            } else {
                null
            }

            // No saved location, or one saved before any spine was chosen: start at the first
            // readable spine.
            if (savedLocation == null || savedLocation.spineIndex == -1) {
                currentSpine = dataSource.firstReadableSpine
                spineProgress = 0f
                topNodeLocation = EPubTopNodeLocation.NULL_LOCATION
            } else if (savedLocation.spineIndex >= 0 && savedLocation.spineIndex < dataSource.numSpines) {
                currentSpine = dataSource.getSpine(savedLocation.spineIndex)

                // currentSpine is already the saved spine here, because previousReadableSpine and
                // nextReadableSpine step from it. Past half the book, the reader lands at the end
                // of the previous readable spine; otherwise at the start of the next one. Each
                // branch falls back to the other direction when its own neighbour is missing.
                if (dataSource.isBlacklistedSpine(currentSpine!!)) {
                    if (book.readingProgress > 50) {
                        val previousSpine = previousReadableSpine()
                        spineProgress = if (previousSpine != null) 1f else 0f
                        currentSpine = previousSpine ?: nextReadableSpine()
                    } else {
                        val nextSpine = nextReadableSpine()
                        spineProgress = if (nextSpine == null) 1f else 0f
                        currentSpine = nextSpine ?: previousReadableSpine()
                    }

                    topNodeLocation = EPubTopNodeLocation.NULL_LOCATION
                } else {
                    spineProgress = savedLocation.position
                    topNodeLocation = savedLocation.getTopNodeLocation()
                }
            } else {
                // A saved spine index outside the book is reported to Crashlytics, and reading
                // starts from the first readable spine.
                val spineIndex = savedLocation.spineIndex
                FirebaseCrashlytics.getInstance()
                        .recordException(IndexOutOfBoundsException("" + spineIndex + "/" + dataSource
                                .numSpines + " bookDataSource=" + dataSource.getBookId() + " book=" + book.bookId))

                currentSpine = dataSource.firstReadableSpine
                spineProgress = 0f
                topNodeLocation = EPubTopNodeLocation.NULL_LOCATION
            }
        }

        currentNavPoint = EpubNavPoint.EMPTY_NAV_POINT
        // Identity check against the NULL_LOCATION sentinel.
        restoringTopNode = topNodeLocation !== EPubTopNodeLocation.NULL_LOCATION
        paginationRuns++

        CursorUtil.info(EpubPageController::class.java, "Pagination Started")
        RxBus.post(PaginationStartedEvent())

        // Offsets and nav pages from an earlier layout are discarded before any cache is read.
        pageOffsets.clear()
        navPointPages.clear()
        navPointCache = null

        paginating = true
        isPaginated = false

        // The rendering context supplies the cache file names used below and is later handed to
        // PaginationState.
        val context = EpubRenderingContext(activity, renderWidth, renderHeight, settings, isTwoPageMode, true, dataSource.isFontFileEmbedded(), book.isSerial, 0)

        val pageCacheFile = File(book.metadataDir, context.pageIndexFileName)
        var cacheLoaded = false

        // Both cache files must exist, and their contents are used only when both loads give a
        // non-null list.
        if (pageCacheFile.exists()) {
            val navPointCacheFile = File(book.metadataDir, context.navPointIndexFileName)
            if (navPointCacheFile.exists()) {
                val loadedOffsets = io.sentry.config.a_2.U(pageCacheFile) as MutableList<Int>?
                val loadedNavPointPages = io.sentry.config.a_2.U(navPointCacheFile) as MutableList<Float>?

                if (loadedNavPointPages != null && loadedOffsets != null) {
                    pageOffsets = loadedOffsets
                    navPointPages = loadedNavPointPages

                    // A cache counts as complete only with one offset per spine; a shorter list
                    // stays in pageOffsets and is handed to the new pagination pass.
                    if (pageOffsets.size == dataSource.numSpines) {
                        isPaginated = true
                        cacheLoaded = true

                        // Clears paginating and snaps the saved progress onto a page before the
                        // finished event goes out.
                        finishPagination()
                        RxBus.post(PaginationFinishedEvent())
                    }
                } else {
                    pageOffsets = ArrayList()
                    navPointPages = ArrayList()
                }
            }
        }

        // Back navigation stays off until page numbers are complete.
        history.setAvailable(cacheLoaded)

        if (!cacheLoaded) {
            // Offsets already cover the current spine, so the position can be restored now
            if (pageOffsets.size > getSpineIndex()) {
                finishPagination()
            }

            // The callback drops this pass. Only a complete run marks the book paginated, writes
            // the cache, posts PaginationFinishedEvent and enables history.
            pagination = PaginationState(dataSource,
                    context,
                    pageOffsets,
                    navPointPages,
                    PaginationCompletionCallback { isComplete, totalPages ->
                        pagination!!.jsController.destroy()
                        pagination = null
                        if (isComplete) {
                            isPaginated = true

                            savePaginationCache(context)

                            RxBus.post(PaginationFinishedEvent())
                            history.setAvailable(true)
                        }
                    }, host)

            pagination!!.start()
        }
    }

    // The names the reader's handlers use for this controller's state and moves.
    var pendingSpine: EpubSpine? = null
    var pendingHref: String? = null
    /** The page's top node, as the page script reports it (the position saved with the location). */
    var pendingTopNodeLocation: EPubTopNodeLocation
        get() = topNodeLocation
        set(value) {
            topNodeLocation = value
        }
    /**
     * finishPagination can clear paginating early, when the offsets already reach the current
     * spine, so this can be false while isReady is still false.
     */
    val isPaginating: Boolean
        get() = paginating
    val isReady: Boolean
        get() = isPaginated
    val pageLoaded: Boolean
        get() = isPaginated
    /** Highlights are not placed while the pages are still being counted. */
    val isAnnotationLocked: Boolean
        get() = paginating
    val lastLocation: String?
        get() = getCurrentLocation()
    val bookSettings: BookReaderSettings
        get() = settings
    /**
     * The same list object as pageOffsets, so its size is the number of spines counted so far.
     */
    val paginatedSpines: List<Int>
        get() = pageOffsets

    fun getPageIndexes(): List<Int> = pageOffsets

    fun currentPageIndex(): Int = getCurrentPage()

    fun currentPosition(): EpubLocation = createLocation()

    fun getCurEpubLocation(): EpubLocation = createLocation()

    fun getTocLabel(page: Int): String? = getTocLabelAt(page)

    fun isDualPageMode(): Boolean = isTwoPageMode

    /** The page or spread shown. */
    fun getPageInfo(): com.jalvinor.books.viewer.reader.PageRange =
        com.jalvinor.books.viewer.reader.PageRange(getCurrentPage(), getCurrentPage() + if (isTwoPageMode) 1 else 0)

    fun moveTo(position: Float, spineIndex: Int) = restoreSpineAtPosition(position, spineIndex)

    fun moveTo(spineIndex: Int, range: String) = restoreSpineWithRange(spineIndex, range)

    fun moveToRange(spineIndex: Int, range: String) = restoreSpineWithRange(spineIndex, range)

    /** In scroll mode: the page at that scroll offset of the spine becomes the current one. */
    fun moveToY(y: Int) {
        // The page is the scroll offset divided by the page height: y = 2500 with a height of 1000
        // gives page 2. Nothing happens while the height is 0.
        if (renderHeight > 0) setPageIndex(y / renderHeight)
    }

    /** The spine at that index, when it is the one loaded. */
    fun findLoadedSpine(spineIndex: Int): EpubSpine? = currentSpine?.takeIf { it.index == spineIndex }

    /** Moves to the start of the spine waiting to be loaded; its href is left for the page to follow. */
    fun loadPendingSpine() {
        // Falls back to the current spine and does nothing when neither is set.
        val spine = pendingSpine ?: currentSpine ?: return
        pendingSpine = null
        moveTo(0f, spine.index)
    }

    fun reset() = resetForReLayout()

    /** Forgets a pending jump and top-node restore, so the next move is laid out afresh. */
    fun resetForReLayout() {
        restoringTopNode = false
        pendingLocation = null
        pendingRange = null
        topNodeLocation = EPubTopNodeLocation.NULL_LOCATION
    }

    /**
     * pageIndex counts within the current spine: page 3 of an 8-page spine sets progress to 0.375.
     */
    fun setPageIndex(pageIndex: Int) {
        // Offsets may not cover the current spine yet
        if (currentSpine != null && pageOffsets.size > getSpineIndex()) {
            spineProgress = pageIndex.toFloat() / getSpinePageCount(currentSpine)
            updateCurrentNavPoint()
            RxBus.post(PageChangedEvent())
        }
    }

    /**
     * Writes the offsets and nav pages to the two files named by the context, only for a valid
     * book.
     */
    fun savePaginationCache(context: EpubRenderingContext) {
        if (book.isValid) {
            io.sentry.config.a_2.l0(File(book.metadataDir, context.pageIndexFileName), pageOffsets)
            io.sentry.config.a_2.l0(File(book.metadataDir, context.navPointIndexFileName), navPointPages)
        }
    }

    /**
     * Expects a current spine and returns it as the previous spine. Returns null without moving
     * when the offsets do not reach the target yet. Progress resets to 0 only on a real spine
     * change.
     */
    fun swapSpine(toPosition: Int): EpubSpine? {
        // Offsets may not reach the requested spine yet
        if (toPosition >= pageOffsets.size) return null

        val previousSpine = currentSpine
        currentSpine = dataSource.getSpine(toPosition)

        if (toPosition != previousSpine!!.index) {
            spineProgress = 0f
        }

        return previousSpine
    }

    /**
     * Posts PositionChangedEvent when the spine index changes and PageChangedEvent when it stays
     * the same.
     */
    fun restoreSpineAtPosition(spineProgress: Float, toPosition: Int) {
        val previousSpine = swapSpine(toPosition)
        if (currentSpine == null && previousSpine == null) {
            // Not set up yet: keep the requested spine so startPagination can resume there
            if (toPosition < dataSource.numSpines) {
                currentSpine = dataSource.getSpine(toPosition)
                this.spineProgress = spineProgress
                return
            }
        }

        this.spineProgress = spineProgress
        updateCurrentNavPoint()

        // A refused swap yields -1 here, so it is reported as a position change.
        if ((if (previousSpine != null) previousSpine.index else -1) != toPosition) {
            notifyPositionChanged()
        } else {
            RxBus.post(PageChangedEvent())
        }
    }

    /**
     * Like restoreSpineAtPosition, but keeps a range for the page to show instead of setting
     * progress, and leaves the nav point untouched.
     */
    fun restoreSpineWithRange(index: Int, range: String) {
        val previousSpine = swapSpine(index)
        if (currentSpine == null && previousSpine == null) {
            if (index < dataSource.numSpines) {
                currentSpine = dataSource.getSpine(index)
                this.pendingRange = range
                return
            }
        }

        this.pendingRange = range

        if ((if (previousSpine != null) previousSpine.index else -1) != index) {
            notifyPositionChanged()
        } else {
            RxBus.post(PageChangedEvent())
        }
    }

    /**
     * Snaps progress to a whole page: 0.42 in a 10-page spine gives page (4.2 + 0.5) truncated to
     * 4, so progress becomes 0.4.
     */
    fun finishPagination() {
        paginating = false
        spineProgress = getPageInSpine().toFloat() / getSpinePageCount(currentSpine)
        updateCurrentNavPoint()
        notifyPositionChanged()
    }

    /**
     * Finds the nearest spine at or before the current one that has nav points, and picks its last
     * point whose recorded page is not after the current page. Points with no recorded page count
     * as reached. With points on pages 0, 4 and 9 and current page 6, the second point is chosen.
     */
    fun updateCurrentNavPoint() {
        val spine = currentSpine
        if (spine == null) {
            currentNavPoint = EpubNavPoint.EMPTY_NAV_POINT
            return
        }

        var point: EpubNavPoint? = null

        // If the current spine has no nav points, go back until we find one that does
        var tempSpineIndex = getSpineIndex()
        while (tempSpineIndex > 0 && dataSource.getSpine(tempSpineIndex).navPointCount <= 0) {
            tempSpineIndex--
        }
        val spineWithPoints = dataSource.getSpine(tempSpineIndex)

        if (spineWithPoints.navPointCount == 0) {
            currentNavPoint = EpubNavPoint.EMPTY_NAV_POINT
            return
        }

        val pageInSpine = getPageInSpine()
        for (i in 0 until spineWithPoints.navPointCount) {
            val p = spineWithPoints.getNavPoint(i)
            if (p.index < navPointPages.size &&
                    navPointPages[getNavPointGlobalIndex(p)].toInt() > pageInSpine) {
                break
            }

            point = p
        }

        if (point == null) {
            // Falls back to the last nav point of an earlier spine that has any; the loop stops
            // before spine 0.
            while (--tempSpineIndex > 0) {
                val discoveredSpine = dataSource.getSpine(tempSpineIndex)
                if (discoveredSpine.navPointCount <= 0) {
                    continue
                }

                point = discoveredSpine.getNavPoint(discoveredSpine.navPointCount - 1)
                break
            }
        }

        currentNavPoint = point ?: EpubNavPoint.EMPTY_NAV_POINT
    }

    fun notifyPositionChanged() {
        if (currentSpine != null) {
            RxBus.post(PositionChangedEvent())
        }
    }

    /**
     * Global page = pages of all earlier spines plus the page in this spine. With offsets [5, 12,
     * 20], page 3 of spine 2 gives 12 + 3 = 15.
     */
    override fun getCurrentPage(): Int {
        if (!paginating && currentSpine != null) {
            val pageInSpine = getPageInSpine()
            return if (getSpineIndex() > 0) {
                pageInSpine + pageOffsets[getSpineIndex() - 1]
            } else pageInSpine
        }

        return -1
    }

    override fun getCurrentLocation(): String? {
        return if (currentSpine == null) null else createLocation().toString()
    }

    /**
     * Pages outside 0 until getPageCount are ignored. The target spine is the first whose running
     * total exceeds the page. With [5, 12, 20] and page 12, that is spine 2 with prevOffset 12, so
     * the page is its first page. Expects a current spine.
     */
    override fun gotoPage(page: Int) {
        if (page >= 0 && page < getPageCount()) {
            var prevOffset = 0
            val oldSpine = currentSpine

            for (i in pageOffsets.indices) {
                val offset = pageOffsets[i]

                if (offset > page) {
                    currentSpine = dataSource.getSpine(i)
                    break
                }

                prevOffset = offset
            }

            spineProgress = (page - prevOffset).toFloat() / getSpinePageCount(currentSpine)
            updateCurrentNavPoint()
            if (oldSpine!!.index != currentSpine!!.index) {
                notifyPositionChanged()
            } else
                RxBus.post(PageChangedEvent())
        }
    }

    /**
     * When getCurrentPage is 0 or -1, this goes to page 0.
     */
    override fun previousPage() {
        if (getCurrentPage() <= 0) {
            gotoPage(0)
        } else {
            if (getPageInSpine() == 0) {
                currentSpine = previousReadableSpine()
                // Lands on the last page of the previous readable spine: with 4 pages, progress is
                // 0.75, which is page 3.
                val numPages = getSpinePageCount(currentSpine)
                spineProgress = (numPages - 1).toFloat() / numPages

                updateCurrentNavPoint()
                notifyPositionChanged()
            } else {
                // Subtracting a page's share of the fraction can leave float error, which the
                // rounding in getPageInSpine absorbs.
                spineProgress -= 1f / getSpinePageCount(currentSpine)
                updateCurrentNavPoint()
                RxBus.post(PageChangedEvent())
            }
        }
    }

    /**
     * Does nothing before a page is known or on the last page of the book.
     */
    override fun nextPage() {
        val page = getCurrentPage()
        if (page != -1) {
            if (page >= getPageCount() - 1) {
                // On end spine now.
            } else {
                val numPagesInSpine = getSpinePageCount(currentSpine)
                val currentOffset = getPageInSpine()

                // Moving past a spine's last page loads the next readable spine from its start.
                if (currentOffset == numPagesInSpine - 1) {
                    // Reached the last page of the spine
                    currentSpine = nextReadableSpine()
                    spineProgress = 0f

                    updateCurrentNavPoint()
                    notifyPositionChanged()
                } else {
                    spineProgress += 1f / numPagesInSpine
                    updateCurrentNavPoint()
                    RxBus.post(PageChangedEvent())
                }
            }
        }
    }

    fun addHighlight(location: EpubLocation, range: String?, highlightText: String?,
                     previewText: String?, highlightColor: HighlightManager.Color) {
        // The highlight key is the location without its top-node part, a space, then the range.
        val query = location.toStringWithoutTopNodeLocation() + " " + range
        highlights.getState().addHighlight(query, highlightText, previewText, highlightColor)
    }

    /**
     * Ignores an empty history and locations saved before any spine was chosen. The top node is
     * set first, so the restore uses it.
     */
    override fun goBack() {
        if (history.empty()) {
            return
        }

        val location = history.pop()
        if (location.spineIndex == -1) {
            return
        }

        topNodeLocation = location.getTopNodeLocation()
        restoreSpineAtPosition(location.position, location.spineIndex)
    }

    override fun pushHistory() {
        val location = createLocation()
        history.push(location)
    }

    /**
     * Emits -1 when the string does not parse or no page is found. Blacklisted spines in the
     * second half of the book, or on the final offset, map one page back: page 150 of 200 gives
     * 149. A top-node location in the current spine is refined by TopNodePageResolver.
     */
    override fun resolveLocationPage(location: String): Single<Int> {
        val found = EpubLocation.fromString(location) ?: return Single.just(-1)
        val page = Searcher.findPage(found, pageOffsets)
        if (page == -1) {
            return Single.just(page)
        }

        val spine = dataSource.getSpine(found.spineIndex)
        if (dataSource.isBlacklistedSpine(spine)) {
            return if (page > getPageCount() / 2 || pageOffsets[pageOffsets.size - 1] == page) {
                Single.just(page - 1)
            } else Single.just(page)
        } else if (found.hasTopNodeLocation() && found.spineIndex == getSpineIndex() && pageOffsets.size > found.spineIndex) {
            return Single.create(TopNodePageResolver(this, page, found))
        } else {
            return Single.just(page)
        }
    }

    /**
     * Uses the same spine search as gotoPage. Emits nothing for -1 or for a page at or past the
     * last running total. With [5, 12, 20], page 7 is page 2 of spine 1.
     */
    fun getPageLocation(page: Int): Maybe<out String> {
        if (page == -1) {
            return Maybe.empty()
        }

        var target: EpubSpine? = null
        var pageIndexInSpine = 0
        var prevOffset = 0

        for (i in pageOffsets.indices) {
            val offset = pageOffsets[i]

            if (offset > page) {
                target = dataSource.getSpine(i)
                pageIndexInSpine = page - prevOffset
                break
            }

            prevOffset = offset
        }

        if (target == null) return Maybe.empty()

        val spineIndex = target.index
        val spinePageCount = getSpinePageCount(target)
        return Maybe.create(PageLocationLoader(this, spineIndex, spinePageCount, pageIndexInSpine))
    }

    /**
     * The last running total is the book's length. The value 1 before pagination keeps page ranges
     * and divisions valid.
     */
    override fun getPageCount(): Int {
        if (pageOffsets.size == 0) {
            // Not paginated yet
            CursorUtil.warn(EpubPageController::class.java, "page count is zero!!", null)
            return 1
        }

        return pageOffsets[pageOffsets.size - 1]
    }

    /**
     * Integer.MIN_VALUE means unknown. Page index 49 of 200 gives 50 * 100 / 200 = 25.
     */
    override fun getProgressPercent(): Int {
        return if (currentSpine == null || !isPaginated || getPageCount() == 0) {
            Integer.MIN_VALUE
        } else ((getCurrentPage() + 1) * 100 / getPageCount())

    }

    /**
     * Returns false for an unknown index or a nav point whose page is not known yet. History is
     * pushed first, so goBack can return from the jump.
     */
    override fun goToNavPoint(position: Int): Boolean {
        val points = dataSource.getNavPoints()!!
        if (position >= points.size) {
            return false
        }

        val page = getNavPointPosition(points[position])

        if (page.toInt() != -1) {
            pushHistory()
            gotoPage(page.toInt())
            return true
        }

        return false
    }

    /**
     * Returns -1 until both the nav point's page and its spine's offsets exist. A point on page 3
     * of spine 1, with offsets[0] = 5, is at global page 8.
     */
    fun getNavPointPosition(navPoint: EpubNavPoint): Float {
        if (navPoint.index >= navPointPages.size || navPoint.spineIndex >= pageOffsets.size) {
            return -1f
        }

        val spineOffset = if (navPoint.spineIndex > 0) pageOffsets[navPoint.spineIndex - 1].toFloat() else 0f
        return spineOffset + navPointPages[getNavPointGlobalIndex(navPoint)]
    }

    /**
     * Positions are doubled in two-page mode, which getTocLabelAt matches; -1 stays -1, and
     * fractional pages are truncated.
     */
    fun toTocEntry(point: EpubNavPoint): ReaderBookmark {
        var position = getNavPointPosition(point)
        if (position != -1f && isTwoPageMode) {
            position *= 2f
        }

        return ReaderBookmark(point.label, position.toInt(), point.level)
    }

    fun getSpineIndex(): Int {
        return if (currentSpine != null) {
            currentSpine!!.index
        } else -1

    }

    /**
     * Rounds to the nearest page and caps it at the last one: progress 0.96 in 10 pages gives 10,
     * capped to 9.
     */
    fun getPageInSpine(): Int {
        val spineSize = getSpinePageCount(currentSpine)
        return min((spineProgress * spineSize + 0.5f).toInt(), spineSize - 1)
    }

    /**
     * When there is no spine, -1 is passed as the spine index.
     */
    fun getSpinePageCount(spine: EpubSpine?): Int {
        return Searcher.countSpinePages(if (spine != null) spine.index else -1, pageOffsets)
    }

    fun createLocation(): EpubLocation {
        return EpubLocation(getSpineIndex(), spineProgress, topNodeLocation)
    }

    /**
     * Adds the nav point counts of all earlier non-blacklisted spines to the point's position
     * inside its own spine. With 2 points in spine 0, a blacklisted spine 1, and the second point
     * of spine 2, the result is 2 + 1 = 3.
     */
    fun getNavPointGlobalIndex(navPoint: EpubNavPoint): Int {
        var index = 0
        val targetIndex = navPoint.spineIndex

        for (i in 0 until targetIndex) {
            val spine = dataSource.getSpine(i)
            if (dataSource.isBlacklistedSpine(spine)) {
                continue
            }

            index += dataSource.getSpine(i).navPointCount
        }

        val target = dataSource.getSpine(targetIndex)
        for (i in 0 until target.navPointCount) {
            val point = target.getNavPoint(i)
            if (point.index == navPoint.index) {
                index += i
                break
            }
        }

        return index
    }

    /**
     * Steps forward from the current spine past blacklisted spines and returns null when it
     * reaches the last index without finding a readable one.
     */
    fun nextReadableSpine(): EpubSpine? {
        val numSpines = dataSource.numSpines

        var over = dataSource.getSpine(getSpineIndex())
        do {
            if (over.index == numSpines - 1) {
                return null // This is last readable
            }

            over = dataSource.getSpine(over.index + 1)
        } while (dataSource.isBlacklistedSpine(over))

        return over
    }

    /**
     * Steps back from the current spine past blacklisted spines and returns null when it reaches
     * index 0 without finding a readable one.
     */
    fun previousReadableSpine(): EpubSpine? {
        var under = dataSource.getSpine(getSpineIndex())
        do {
            if (under.index == 0) {
                return null // This is first readable
            }
            under = dataSource.getSpine(under.index - 1)
        } while (dataSource.isBlacklistedSpine(under))

        return under
    }

    // Scroll mode: the web view scrolls through one spine and loads the spine before or after it
    // at either end (reader/webview/ReaderWebView).

    /** The scroll position within the spine, as a fraction of it. */
    var scrollPosition: Float
        get() = spineProgress
        set(value) {
            spineProgress = value
        }

    /**
     * The JVM name keeps this getter from clashing with the getSpineIndex() function, which has
     * the same signature.
     */
    val spineIndex: Int
        @JvmName("spineIndexValue") get() = getSpineIndex()

    fun currentSpineIndex(): Int = getSpineIndex()

    fun previousSpine(): EpubSpine? = previousReadableSpine()

    fun nextSpine(): EpubSpine? = nextReadableSpine()

    /** No readable spine follows the one shown. */
    fun isLastSpine(offset: Int): Boolean = nextReadableSpine() == null

    fun notifyScrollChanged() = RxBus.post(PageChangedEvent())

    /** Loads the spine at [index]: from its start when moving on, from its end when moving back. */
    fun loadSpine(overlayAlpha: Float, index: Int) = restoreSpineAtPosition(if (index > getSpineIndex()) 0f else 1f, index)
}
