/*
 * Turns the book's document into a list of page start locations and keeps track of the current
 * page and location. It also maps table-of-contents entries, history entries and stored location
 * strings onto page numbers. loadBook is the entry point: it stops any running paging, picks a
 * start location, applies the font and names a page-index file after the font and the content
 * area. It then either accepts a cached index whose last page has nothing after it, or starts a
 * PagingTask from the last known page. The content area comes from initLayout and updateMargins,
 * so they should run before loadBook for the file name to match the real page. Page moves, layout
 * changes and paging state are announced on RxBus.
 */
package com.jalvinor.books.viewer.reader.bom

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.BackgroundTask as AsyncTask
import com.jalvinor.books.viewer.common.util.BackgroundTask
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.FontManager
import com.jalvinor.books.viewer.reader.HistoryStack
import com.jalvinor.books.viewer.reader.LayoutChangedEvent
import com.jalvinor.books.viewer.reader.EmptyPagesEvent
import com.jalvinor.books.viewer.reader.PageChangedEvent
import com.jalvinor.books.viewer.reader.PaginationFinishedEvent
import com.jalvinor.books.viewer.reader.PaginationStartedEvent
import com.jalvinor.books.viewer.reader.ReaderBookmark
import com.jalvinor.books.viewer.reader.ReaderController
import com.jalvinor.books.viewer.reader.TextAroundResultRunnable
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.bom.engine.BomLocation
import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo
import com.jalvinor.books.viewer.reader.bom.engine.NodeRange
import com.jalvinor.books.viewer.reader.bom.engine.RawLocation
import geometry.PageSize
import layout.LayoutManager
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class BomReader(
    val context: Context,
    @JvmField
    val book: Book,
    @JvmField
    val settings: BookReaderSettings,
    val dataSource: BomBookDataSource
) : ReaderController {

    /**
     * One entry per page, each holding where that page begins; a page number is used directly as
     * an index into it.
     */
    @JvmField
    val pageLocations = BomPageLocations()
    /**
     * Zero by zero until initLayout runs, so contentWidth and contentHeight stay at or below zero
     * until then.
     */
    @JvmField
    var pageSize = PageSize(0f, 0f)

    /**
     * Searched in list order by findRegionAt, so the first region that contains the point wins
     * where regions overlap.
     */
    val pageRegions = java.util.ArrayList<NamedRect>()

    @JvmField
    val fontState = ImageCache()

    /**
     * The init blocks run in declaration order, so fontState is filled from the book before the
     * renderer below receives it.
     */
    init {
        fontState.basePath = book.savedPath
        fontState.density = book.drmVersion
    }

    val pagingEngine = LayoutManager()
    val bomRenderer: HighlightCollector

    /**
     * The document and the renderer are attached to the layout engine here; HighlightCollector
     * shares fontState with applyFont.
     */
    init {
        pagingEngine.selector = dataSource.document
        bomRenderer = HighlightCollector(this, fontState)
        pagingEngine.renderer = bomRenderer
    }

    private val history = HistoryStack<BomLocation>()
    /**
     * Changed only through setPagingState, which also posts the new value.
     */
    @JvmField
    var pagingActive = true
    val tocLoader = BomToc(book.bomTocFile)
    val annotationManager = HighlightAnnotationFinder(book)

    @JvmField
    var currentPage = 0
    @JvmField
    var currentLocation: BomLocation? = null
    /**
     * Both this and pendingLocation are cleared on every in-range goToPage.
     */
    var currentLocationText: String? = null
    var pendingLocation: BomLocation? = null
    var pagingTask: PagingTask? = null
    /**
     * Incremented on each loadBook that starts paging and handed to the new PagingTask.
     */
    @JvmField
    var pagingGeneration = 0

    @JvmField
    var topOffset = 0f
    @JvmField
    var bottomOffset = 0f
    @JvmField
    var leftOffset = 0f
    @JvmField
    var rightOffset = 0f

    override fun getCurrentLocationString(): String? {
        return currentLocation?.toString()
    }

    override fun findPageByLocationString(locationString: String?): Single<Int> {
        val location = RawLocation.fromString(locationString)
        return Single.just(pageLocations.findPageByLocation(location))
    }

    /**
     * For example, a height of 1000 with a top offset of 60 and a bottom offset of 40 gives 900.
     */
    val contentHeight: Float
        get() = pageSize.height - topOffset - bottomOffset

    override fun getProgressPercent(): Int {
        // Int.MIN_VALUE when there is no current location
        var progress = Int.MIN_VALUE
        // The last page reports exactly 100 only once paging is done; every other page asks the
        // data source for the current location's percent.
        if (pageLocations.isPagingDone && currentPage == pageLocations.size - 1) {
            progress = 100
        } else {
            currentLocation?.let { progress = dataSource.getProgressPercent(it) }
        }

        return progress
    }

    override fun getPageCount(): Int {
        return pageLocations.size
    }

    override fun getCurrentPage(): Int {
        return currentPage
    }

    /**
     * Out-of-range pages only clamp currentPage and leave the location unchanged with no event.
     * With 10 pages, -1 sets page 0 and 12 sets page 9. With no pages, any page of 0 or more
     * changes nothing. The negative check runs first, so -1 still sets page 0 when the list is
     * empty.
     */
    override fun goToPage(page: Int) {
        if (page < 0) {
            currentPage = 0
            return
        }
        if (pageLocations.size == 0) {
            return
        }
        if (page >= pageLocations.size) {
            currentPage = pageLocations.size - 1
            return
        }

        currentPage = page
        val pageLocationsIndex = page
        currentLocation = pageLocations[pageLocationsIndex]
        RxBus.post(PageChangedEvent(page))
        currentLocationText = null
        pendingLocation = null
    }

    override fun supportsZoom(): Boolean {
        return false
    }

    override fun supportsSelection(): Boolean {
        return false
    }

    /**
     * Pops the last pushed location and moves to the page that contains it; an empty stack does
     * nothing.
     */
    override fun goBack() {
        if (history.empty()) {
            return
        }

        val location = history.pop()
        goToPage(pageLocations.findPageByLocation(location))
    }

    /**
     * Only the raw offset is kept, wrapped in a new RawLocation.
     */
    override fun pushHistory() {
        currentLocation?.let {
            val location = RawLocation(it.rawOffset)
            history.push(location)
        }
    }

    /**
     * An entryIndex outside the entry list throws. History is pushed only when a page is found,
     * and before the move, so goBack returns to the page that was left.
     */
    override fun goToTocEntry(entryIndex: Int): Boolean {
        val entries = Collections.unmodifiableList(tocLoader.entries)
        val entry = entries[entryIndex] as TocItem
        val location = locationForOffset(entry.offset)
        val page = pageLocations.findPageByLocation(location)
        if (page != -1) {
            pushHistory()
            goToPage(page)
            return true
        } else {
            return false
        }
    }

    fun addHighlight(nodeRange: NodeRange, selectedText: String?, color: HighlightManager.Color) {
        val rangeText = dataSource.document.getText(nodeRange)
        val highlightManager = annotationManager.highlightManager
        // The id joins the start and end raw offsets with a comma: 120 and 345 give "120,345".
        val annotationId = String.format(Locale.US, "%d%c%d", nodeRange.startRawOffset, ',', nodeRange.endRawOffset)
        highlightManager.addHighlight(annotationId, rangeText, selectedText, color)
    }

    override fun getHistoryStack(): HistoryStack<BomLocation> {
        return history
    }

    /**
     * Returns the start of the last page that begins at or before offset. With page starts 0, 500
     * and 1200, offset 700 stops at index 2 (1200 > 700) and returns the page at 500. An offset
     * past every start returns the last page, and an empty list returns null.
     */
    fun locationForOffset(offset: Int): BomLocation? {
        for (i in 1 until pageLocations.size) {
            if (pageLocations[i].getRawOffset() > offset) {
                return pageLocations[i - 1]
            }
        }

        return if (pageLocations.size > 0) pageLocations[pageLocations.size - 1] else null
    }

    fun findRegionAt(x: Float, y: Float): NamedRect? {
        for (region in pageRegions) {
            if (region.bounds.contains(x, y)) return region
        }
        return null
    }

    val contentWidth: Float
        get() = pageSize.width - leftOffset - rightOffset

    /**
     * Every entry becomes a bookmark, even when findPageByLocation finds no page for it.
     */
    fun buildToc(): java.util.ArrayList<ReaderBookmark> {
        val result = java.util.ArrayList<ReaderBookmark>()
        val entries = Collections.unmodifiableList(tocLoader.entries)
        for (entry in entries) {
            val tocItem = entry as TocItem
            val location = locationForOffset(tocItem.offset)
            val page = pageLocations.findPageByLocation(location)
            result.add(ReaderBookmark(tocItem.text, page, 0))
        }
        return result
    }

    /**
     * level is 1-based and indexes a 12-entry table, so only 1 to 12 are valid. Large screens use
     * the compact table, and tablets start from 22 instead of 18. For example, level 5 on a phone
     * is 18 × 1.0 = 18 dp before conversion to pixels.
     */
    fun computeFontSizePx(level: Int): Float {
        val baseUrl = RidibooksApp.baseUrl
        val scales: FloatArray
        if (ViewerUtils.isLargeScreen(context)) {
            scales = fontScalesCompact
        } else {
            scales = fontScalesDefault
        }

        var sizePx = 18
        if (ViewerUtils.isTabletScreen(context)) {
            sizePx = 22
        }

        return ViewUtils2.dpToPx(context, sizePx * scales[level - 1])
    }

    fun setPagingState(active: Boolean) {
        pagingActive = active
        RxBus.post(TextAroundResultRunnable(active))
    }

    /**
     * Acts only on a task that is running. The pages found so far are written out if the book is
     * still valid.
     */
    fun cancelPaging() {
        val task = pagingTask
        if (task != null && task.status === AsyncTask.Status.RUNNING) {
            task.cancel()
            if (book.isValid()) {
                pageLocations.writeToFileIfPagingIsNotDone()
            }
        }
    }

    /**
     * The family name and typeface are read and replaced together under a lock on fontState, the
     * same object the renderers hold. A matching name reuses the stored typeface instead of
     * loading it again.
     */
    fun applyFont(textPainter: TextPainter) {
        val fontName = settings.fontName
        val typeface: Typeface
        synchronized(fontState) {
            if (fontName == fontState.fontFamily) {
                // Same font family, so reuse.
                typeface = fontState.typeface
            } else {
                fontState.fontFamily = fontName
                typeface = FontManager.loadTypeface(fontName)
                fontState.typeface = typeface
            }
        }

        val paint = textPainter.paint
        paint.setTypeface(typeface)
    }

    /** The page view got its size: the page and its margins follow it. */
    fun initLayout(width: Float, height: Float, offsetY: Int) {
        pageSize = PageSize(width, height)
        updateMargins(offsetY)
    }

    /**
     * Margins are percentages of the page size, cut to whole pixels: 5% of 1080 gives 54. Only the
     * top margin adds offsetY. When either info display is on, the bottom margin becomes at least
     * the info height plus one. For example, 3% of 1920 is 57, and an info height of 80 raises the
     * bottom margin to 81.
     */
    fun updateMargins(offsetY: Int) {
        val horizontalScale = settings.horizontalMarginPercent(context).toFloat() / 100f
        val horizontalMargin = (pageSize.width * horizontalScale).toInt().toFloat()
        val verticalScale = settings.verticalMarginPercent(context).toFloat() / 100f
        val verticalMargin = (pageSize.height * verticalScale).toInt().toFloat()
        val top = offsetY + verticalMargin
        var bottom = verticalMargin
        if (settings.hasRightInfo() || settings.hasLeftInfo()) {
            // Leave room for the info display at the bottom
            val infoHeight =
                settings.infoDisplayHeightByReaderHeight(context, pageSize.height.toInt()) + 1
            if (infoHeight > bottom) {
                bottom = infoHeight.toFloat()
            }
        }
        leftOffset = horizontalMargin
        topOffset = top
        rightOffset = horizontalMargin
        bottomOffset = bottom
        RxBus.post(LayoutChangedEvent())
    }

    fun loadBook() {
        cancelPaging()
        // A location that already exists is kept. Otherwise the book's recent location is used,
        // falling back to NodeInfo(1, 0, 0) when that string is empty or does not parse.
        if (currentLocation == null) {
            val recentLocation = book.recentLocation
            currentLocation = if (!TextUtils.isEmpty(recentLocation)) {
                val location = RawLocation.fromString(recentLocation)
                if (location != null) {
                    location
                } else {
                    NodeInfo(1, 0, 0)
                }
            } else {
                NodeInfo(1, 0, 0)
            }
        }

        applyFont(bomRenderer)

        // The file name encodes the font, the font size in pixels, the smallest screen width and
        // the content size, so changing any of them reads and writes a different index.
        val indexFile =
            File(
                book.metadataDir,
                indexFilePrefix + settings.fontName +
                        computeFontSizePx(settings.fontSizeLevel).toInt() +
                        "_" + context.getResources().getConfiguration().smallestScreenWidthDp +
                        "_" + contentWidth.toInt() +
                        "_" + contentHeight.toInt()
            )
        pageLocations.setPageIndexFileAndClear(indexFile)

        RxBus.post(PaginationStartedEvent())

        // A cached index counts as complete only if a separate engine with a NoOpPainter, laid out
        // from the last cached page start, returns null, meaning no page follows.
        val loadedFromCache = pageLocations.readFromFile()
        if (loadedFromCache && !pageLocations.isEmpty()) {
            val lastLoc = pageLocations[pageLocations.size - 1] as NodeInfo
            val verifyEngine = LayoutManager()
            val noOpRenderer = NoOpPainter(this, fontState)
            verifyEngine.renderer = noOpRenderer
            verifyEngine.selector = dataSource.document
            verifyEngine.restoreContext(lastLoc)
            val continuationCheck = verifyEngine.layoutFrom(lastLoc)
            if (continuationCheck == null) {
                pageLocations.setPagingDone(true)
                setPagingState(false)
                RxBus.post(PaginationFinishedEvent())
                val pageIndex = pageLocations.findPageByLocation(currentLocation)
                goToPage(pageIndex)
                history.setAvailable(true)
                return
            }
        }

        // While paging runs, history is marked unavailable.
        history.setAvailable(false)
        pageLocations.setPagingDone(false)
        setPagingState(true)

        // At least one page start is needed, because the task below begins from the last entry.
        if (pageLocations.isEmpty()) {
            val firstInfo = NodeInfo(1, 0, 0)
            pageLocations.add(firstInfo)
            RxBus.post(EmptyPagesEvent())
        }

        val pageIndex = pageLocations.findPageByLocation(currentLocation)
        // If the current location already falls within the known pages, it is shown at once
        // without waiting for paging.
        if (pageIndex >= 0) {
            setPagingState(false)
            goToPage(pageIndex)
        }

        pagingGeneration++
        val task = PagingTask(this, pagingGeneration)
        pagingTask = task
        task.executeOnExecutor(BackgroundTask.EXECUTOR, dataSource.document, pageLocations[pageLocations.size - 1])

    }

    override fun prevPage() {
        goToPage(currentPage - 1)
    }

    override fun nextPage() {
        goToPage(currentPage + 1)
    }

    override fun isPagingDone(): Boolean {
        return pageLocations.isPagingDone
    }

    companion object {
        /**
         * The system version is part of every index file name, so a different version never reads
         * an older index.
         */
        val indexFilePrefix =
            "index_new_3_" + RidibooksApp.systemVersion

        /**
         * Both tables have 12 scales, one for each font size level.
         */
        val fontScalesDefault = floatArrayOf(
            0.8f, 0.85f, 0.9f, 0.95f, 1.0f, 1.15f, 1.3f, 1.5f, 1.7f, 1.9f, 2.15f, 2.4f
        )
        val fontScalesCompact = floatArrayOf(
            0.65f, 0.7f, 0.8f, 0.9f, 1.0f, 1.15f, 1.3f, 1.5f, 1.8f, 2.1f, 2.4f, 2.7f
        )
    }
}
