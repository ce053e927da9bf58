package com.jalvinor.books.viewer.reader.bom

import android.content.Intent
import android.os.Bundle
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ActivityRequest
import com.jalvinor.books.viewer.reader.AnnotationSaveEvent
import com.jalvinor.books.viewer.reader.BookIdHolder
import com.jalvinor.books.viewer.reader.BookmarkSelection
import com.jalvinor.books.viewer.reader.DefaultColorEvent
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.LayoutUpdateEvent
import com.jalvinor.books.viewer.reader.LocationEvent
import com.jalvinor.books.viewer.reader.LocationHolder
import com.jalvinor.books.viewer.reader.PageChangedEvent
import com.jalvinor.books.viewer.reader.PaginationFinishedEvent
import com.jalvinor.books.viewer.reader.PagingKeyHandler
import com.jalvinor.books.viewer.reader.PostCreateRunnable
import com.jalvinor.books.viewer.reader.ReaderEvent
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.SearchEvent
import com.jalvinor.books.viewer.reader.TextAroundResultRunnable
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.activity.BaseSearchActivity
import com.jalvinor.books.viewer.reader.activity.MemoEditorActivity
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.engine.NodeRange
import com.jalvinor.books.viewer.reader.view.PagingReaderLayout
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView
import annotation.AnnotationComparable as SyncController
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.CompletableSubject
import reader.selection.SelectionController

/**
 * The reader of BOM books (the store's own marked-up text format): the text is laid out into pages
 * by the layout engine of [BomReader] and drawn by [BomBookPageView]; highlights, memos, search
 * and bookmarks work on raw text offsets. The work of each bus event lives in the handler classes
 * of this package.
 */
class BomReaderActivity : BaseReaderActivity() {
    lateinit var bookControl: BomReader
    val isBookControlInitialized: Boolean
        get() = ::bookControl.isInitialized

    private val bookPageViewLazy = ViewUtils2.bindView<BomBookPageView>(this, R.id.book_page_view)
    private val magnifyViewLazy = ViewUtils2.bindView<ReaderMagnifyView>(this, R.id.magnify_view)
    val bookPageView: BomBookPageView by bookPageViewLazy
    val readerMagnifyView: ReaderMagnifyView by magnifyViewLazy
    val selectionController: SelectionController by lazy {
        SelectionController(bookControl, bookPageView.highlightView, readerMagnifyView)
    }

    /** Completes when the annotation load started for the current book is to be dropped. */
    var subject: CompletableSubject = CompletableSubject.create()
    var lastSearchKeyword: String? = null

    override val pageController: BomReader
        get() = bookControl
    override val syncController: SyncController?
        get() = if (isBookControlInitialized) bookControl.annotationManager else null
    override val screenName: String
        get() = "BomReader"
    override val readerTypeId: Int
        get() = 1
    override val readerModeId: Int
        get() = 0
    override val contentLayoutResId: Int
        get() = R.layout.paging_reader_layout
    override val menuRes: Int
        get() = R.layout.bom_typo_settings
    override val readerLayoutRes: Int
        get() = R.layout.bom_reader_settings

    fun annotationController(): HighlightAnnotationFinder? = if (isBookControlInitialized) bookControl.annotationManager else null

    fun isContinuousScroll(): Boolean = bookControl.isContinuousScroll()

    override val readerLayout: ReaderLayout
        get() = findViewById(R.id.paging_reader_layout)

    fun readerLayout(): PagingReaderLayout = readerLayout as PagingReaderLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        // The page goes into the paging layout, which shows the page info beside it.
        readerLayout().inflatePageLayout(R.layout.bom_reader_page_layout, settings.leftInfoDisplayType, settings.rightInfoDisplayType, false)
        // The bus subscriptions start once the book has loaded (BaseReaderActivity's load observer).
        readerViewModel.loadBook(BomBookDataSource::class.java, bookId)
    }

    /** The book's text is loaded: the layout engine starts and the page view draws with it. */
    override fun onReaderPrepared() {
        bookControl = BomReader(this, book, settings, readerViewModel.bookDataSource as BomBookDataSource)
        // The selection controller hands the page's highlight view its selection manager.
        selectionController.isSelectionMode = false
        bookPageView.setBookControl(bookControl)
        val gestureDetector = android.view.GestureDetector(this, BomGestureListener(this))
        bookPageView.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        bookPageView.requestLayout()
        redisplayPage()
    }

    /** Turns back a page (the base's paging actions call it so). */
    override fun initReader() {
        if (isBookControlInitialized) bookControl.prevPage()
    }

    override fun refreshReader() {
        if (!isBookControlInitialized) return
        bookControl.cancelPaging()
        bookControl.loadBook()
    }

    fun redisplayPage() {
        // While the pages are counted again the current page may not be known yet; the paging
        // task shows it once it is reached.
        if (!isBookControlInitialized || bookControl.currentPage >= bookControl.getPageCount()) return
        bookPageView.selectNodeAt(bookControl.currentPage)
        bookPageView.invalidate()
    }

    fun updateReadingProgress() {
        toolbar.setPageProgress(bookControl.currentPage)
        readerLayout().updateReadingProgress(bookControl)
    }

    override fun createPagingKeyHandler(): PagingKeyHandler = app.reader.ReaderKeyListener(this, 1)

    /** The reading notes' arguments: the page shown, the contents and the pages' locations. */
    override fun settingsArguments(): Bundle = tocArguments().apply {
        putInt("current_page", bookControl.currentPage)
        putSerializable("page_indexes", BomPageLocations(bookControl.pageLocations))
    }

    override val defaultFragmentClass: Class<*>?
        get() = app.callbacks.ReadingNoteFragment::class.java

    /** The page slider is let go: the reader goes to the page it shows. */
    override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {
        super.onStopTrackingTouch(seekBar)
        bookControl.goToPage(seekBar.progress)
    }

    override fun tocArguments(): Bundle = Bundle().apply {
        putString("book_id", bookId)
        putParcelableArrayList("toc_items", bookControl.buildToc())
    }

    override fun openReaderMenu() = toggleToolbar()

    override fun toggleBookmark() {
        val highlights = bookControl.annotationManager
        val location = bookControl.currentLocation?.toString() ?: return
        highlights.observeAnnotations(location, highlights.cleanup)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ highlights.markAsDeleted(it) }, { }, { highlights.addBookmark(location, null) })
    }

    fun showBookmark(which: ReaderLayout.Bookmark, animate: Boolean) = animateBookmark(which, animate)

    fun onBookmarkShown(animate: Boolean) = updateMenuIcon(true)

    /** Lists the places where the keyword occurs. */
    fun openSearchResults(keyword: String?) {
        lastSearchKeyword = keyword
        startActivity(
            Intent(this, BomTextSearchResultActivity::class.java)
                .putExtra("book_id", bookId)
                .putExtra(BaseSearchActivity.EXTRA_SEARCH_KEYWORD, keyword)
                .putExtra("page_indexes", BomPageLocations(bookControl.pageLocations))
        )
    }

    /** Opens the memo editor for a new highlight (newAnnotationRange) or an existing one. */
    fun openMemoEditor(
        readingNote: String?,
        content: String?,
        newAnnotationRange: NodeRange?,
        editAnnotationIndex: HighlightManager.Index?,
        color: Int,
        createdAt: Long,
        pageIndex: Int,
    ) {
        startActivity(
            Intent(this, MemoEditorActivity::class.java)
                .putExtra("book_id", bookId)
                .putExtra("memo", readingNote)
                .putExtra("text", content)
                .putExtra("type", "highlight")
                .putExtra("annotation_timestamp", createdAt)
                .putExtra("annotation_page", pageIndex)
                .putExtra("highlight_color", color)
                .putExtra("highlight_index", editAnnotationIndex)
                .putExtra("range", newAnnotationRange)
        )
    }

    fun showMemoDialog(annotation: Annotation?, text: String?) = showShareDialog(annotation, text)

    override fun subscribeToRxBus(scopeProvider: AndroidLifecycleScopeProvider) {
        // The common reader events are subscribed by initRxBusSubscription beside these.
        fun <T : Any> bus(type: Class<T>): Observable<T> =
            RxBus.observe(0, 6, type).observeOn(AndroidSchedulers.mainThread())
        bus(com.jalvinor.books.viewer.reader.ReaderUpdateEvent::class.java).filter(BomLayoutEventHandler(this, 0))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomActionEventHandler(this, 0))
        bus(BookmarkSelection::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomActionEventHandler(this, 1))
        bus(PageChangedEvent::class.java).filter(BomLayoutEventHandler(this, 1))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomActionEventHandler(this, 2))
        bus(LayoutUpdateEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomLayoutEventHandler(this, 0))
        bus(AnnotationSaveEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomAnnotationSaver(this, 1))
        // The selection menu's memo action opens the memo editor as an annotation save does.
        bus(com.jalvinor.books.viewer.reader.ReaderEvents.OpenMemo::class.java).map { AnnotationSaveEvent(it.highlight) }
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomAnnotationSaver(this, 1))
        bus(PostCreateRunnable::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomAnnotationSaver(this, 2))
        bus(HighlightEvent::class.java).filter(BomToolbarEventHandler(this, 0))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomHighlightConsumer(this, 0))
        bus(DefaultColorEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomHighlightConsumer(this, 1))
        // Its highlight action (and the colour picked) highlights the selection in that colour.
        bus(com.jalvinor.books.viewer.reader.ReaderEvents.AddHighlight::class.java).map { DefaultColorEvent(it.color) }
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomHighlightConsumer(this, 1))
        bus(TextAroundResultRunnable::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomHighlightConsumer(this, 2))
        bus(LocationHolder::class.java).filter(BomSelectionAnnotator(this, 0))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomNavigationConsumer(this, 0))
        bus(LocationEvent::class.java).filter(BomSelectionAnnotator(this, 1))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomNavigationConsumer(this, 2))
        // The selection's search action lists where the selected text occurs.
        bus(com.jalvinor.books.viewer.reader.ReaderEvents.Search::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomNavigationConsumer(this, 1))
        // Its share action offers the share sheet for the selected text, or for the tapped highlight's.
        bus(com.jalvinor.books.viewer.reader.ReaderEvents.Share::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe { showShareDialog(it.highlight, selectionController.selectedText()) }
        bus(BookIdHolder::class.java).filter(BomAnnotationSaver(this, 0))
            .to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomReaderEventConsumer(this, 0))
        bus(ReaderEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomReaderEventConsumer(this, 1))
        bus(PaginationFinishedEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomReaderEventConsumer(this, 2))
        bus(ActivityRequest::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomRxEventHandler(this, 1))
        // The handler posts each search event on, so an event already handled is not taken again.
        bus(SearchEvent::class.java).distinct().to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomRxEventHandler(this, 3))
        bus(ReaderSettingsChangedEvent::class.java).to(AutoDispose.autoDisposable(scopeProvider)).subscribe(BomToolbarEventHandler(this, 1))
    }

    companion object {
        /** The page shown changed: the bookmark, the progress and the read position follow it. */
        @JvmStatic
        fun onPageChanged(activity: BomReaderActivity, page: Int) {
            activity.updateReadingProgress()
            activity.redisplayPage()
        }
    }
}
