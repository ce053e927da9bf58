/*
 * Base fragment for the reader's note list. It inflates the subclass's layout and binds a book
 * header. It turns title-bar callbacks (edit, close, remove selected, select all, sort) into calls
 * on the subclass's current notes and its abstract hooks. A single flag, isComic, holds the
 * selection mode: setSelectionMode writes it through setIsComic, which also pushes it to the title
 * bar, and each comic accessor reads it. While resumed, the fragment listens on RxBus for
 * ReadingNoteEvent and copies the per-type counts into the title bar. When the view is destroyed
 * it resets the top bar: on API 35 and later the marker turns transparent, and on older levels the
 * saved statusBarColor is restored.
 */
package app.callbacks

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import app.reader.ui.ConsumeTouchListener
import app.reader.ui.ReadingNoteView

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.view.BookCoverView
import com.jalvinor.books.viewer.reader.ReadingNoteEvent
import com.jalvinor.books.viewer.reader.ReaderLayoutConstants
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.SortingType
import com.jalvinor.books.viewer.reader.view.ReadingNoteTitleBar

import kotlin.math.roundToInt


abstract class BaseReadingNoteFragment : Fragment(), ReadingNoteView {

    /**
     * Written back to the window's status bar color in onDestroyView, but only below API 35.
     */
    var statusBarColor: Int = 0

    /**
     * Read only through getBook, which casts the value to Book.
     */
    val bookLazy: Lazy<Any?> = lazy(FragmentValueInitializer(this, 1))

    var position: Int = 0
    /**
     * Called from onSelectSortingType with the chosen SortingType ordinal, before
     * onSortingTypeChanged runs.
     */
    abstract fun onPositionChanged(position: Int)

    @JvmField
    var isComic: Boolean = false
    open fun isComic(): Boolean = isComic
    /**
     * Sets the flag, then matches the title bar's edit mode to it and clears the bar's selected
     * count. Each entry to or exit from selection mode therefore starts with nothing counted as
     * selected.
     */
    open fun setIsComic(isComic: Boolean) {
        this.isComic = isComic
        titleBar.setEditMode(isComic)
        titleBar.clearSelectedCount()
    }

    /**
     * Checked after every ReadingNoteEvent; true forces selection mode off.
     */
    abstract fun isNoteListEmpty(): Boolean
    abstract fun getLastSortingType(): Int
    abstract fun onSortingTypeChanged(sortingType: SortingType)

    /**
     * Added to the host activity's lifecycle, not the fragment's, in onViewCreated.
     */
    val lifecycleObserver: ReaderLifecycleObserver = ReaderLifecycleObserver(this, 2)

    abstract fun refreshContent()
    abstract fun onEmptyStateRefresh()

    abstract fun getLayoutResId(): Int

    val titleBarLazy: Lazy<ReadingNoteTitleBar> = ViewUtils2.bindView(this, R.id.title_bar)

    val titleBar: ReadingNoteTitleBar
        get() = titleBarLazy.value

    /**
     * Acts on tablets only. The list background is limited to a square whose side is the shorter
     * side of the visible window frame, and the list and empty view get equal start and end
     * padding. Example: a 2000x1200 frame gives padding 400 and a background width of 1200, while
     * a 1200x2000 frame gives padding 0 and width 1200.
     */
    fun applyTabletPadding(
        listView: ListView,
        emptyView: View,
        readerFragmentListBackground: View
    ) {
        if (ViewerUtils.isTablet(requireContext())) {
            val visibleRect = Rect().apply {
                requireView().getWindowVisibleDisplayFrame(this)
            }
            val rectWidth = visibleRect.width()
            val rectHeight = visibleRect.height()
            // Center the content in a square area on wide screens
            val padding = if (rectWidth >= rectHeight) (rectWidth - rectHeight) / 2 else 0
            readerFragmentListBackground.layoutParams.width = Math.min(rectWidth, rectHeight)
            listView.setPaddingRelative(padding, 0, padding, 0)
            emptyView.setPaddingRelative(padding, 0, padding, 0)
        }
    }

    /**
     * Fills title and author from getBook and makes the publisher and cover container visible. The
     * cover loads thumbnailUri, falling back to coverUri when that is null, and its width is 83 dp
     * converted to pixels and rounded.
     */
    fun bindBookHeader(view: View) {
        ViewUtils2.findViewIn<TextView>(R.id.book_title, view).setText(getBook().title)
        view.findViewById<TextView>(R.id.author).setText(getBook().author)
        view.findViewById<View>(R.id.publisher).visibility = View.VISIBLE
        view.findViewById<View>(R.id.cover_container).visibility = View.VISIBLE
        view.findViewById<BookCoverView>(R.id.cover).run {
            setFullSizeCoverRequired(true)
            loadCover(getBook().bookId, getBook().thumbnailUri ?: getBook().coverUri, getBook().title)
            setWidth(ViewUtils2.dpToPx(requireContext(), 83).roundToInt())
        }
    }

    /**
     * Throws if the lazy value is null or is not a Book.
     */
    fun getBook(): Book = bookLazy.value as Book

    /**
     * Final, so subclasses pick their layout only through getLayoutResId.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    final override fun onDestroyView() {
        val activity = requireActivity()
        // API 35 and later clear the background of the reader's top marker view; older levels put
        // the saved color back on the window instead.
        if (Build.VERSION.SDK_INT >= 35) {
            activity.findViewById<View>(R.id.frame_layout_reader_top_marker).setBackgroundColor(Color.TRANSPARENT)
        } else {
            activity.window.statusBarColor = statusBarColor
        }
        super.onDestroyView()
    }

    final override fun onResume() {
        super.onResume()
        val observable = RxBus.asObservable(ReadingNoteEvent::class.java)
        val scopeProvider = AndroidLifecycleScopeProvider.from(lifecycle)
        // A new subscription starts on each resume. AutoDispose, scoped to the fragment lifecycle,
        // ends it at the matching pause, so repeated resumes do not stack listeners.
        observable.to(AutoDispose.autoDisposable(scopeProvider)).subscribe { event ->
            val bar = titleBar
            val type = event.annotationType
            bar.readingNoteCounts[type] = event.readingNoteCount
            bar.selectedCounts[type] = event.selectedCount
            // Counts are kept for every tab, but the bar shows only the current tab's.
            if (type == bar.currentTabType) {
                bar.updateCounts(event.readingNoteCount, event.selectedCount)
            }
            // An empty list leaves selection mode, so the edit state does not outlive the last
            // note.
            if (isNoteListEmpty()) {
                setSelectionMode(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnTouchListener(ConsumeTouchListener(10))
        view.findViewById<View>(R.id.right_button).setOnClickListener(ReaderClickListener(3))
        // Seeds the title bar with the subclass's last sorting type, in the same ordinal form that
        // onSelectSortingType writes later.
        titleBar.lastReadingNoteSortingType = getLastSortingType()
        val bar = titleBar
        bar.onClickListener = this
        // The bar's comic display follows the book format and is separate from the isComic
        // selection flag.
        bar.setComic(getBook().format == "comic")
        // Focusable in touch mode so the root view can take focus and receive key events for
        // ReadingNoteKeyListener.
        view.isFocusableInTouchMode = true
        view.setOnKeyListener(ReadingNoteKeyListener(this))

        // Registered again each time a view is created.
        requireActivity().lifecycle.addObserver(lifecycleObserver)
        // Bottom inset handling is installed only on API 35 and later. The listener returns the
        // insets unconsumed, so dispatch continues to child views.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                applyBottomInset(v, insets)
                insets
            }
        }
        RxBus.post(AnalyticsEvents.LogScreenView("reading_note"))
    }

    /**
     * Sizes the bottom spacer view, if the layout has one, to the bottom edge of the requested
     * insets; with no spacer, nothing changes. It is open so subclasses can replace it.
     */
    open fun applyBottomInset(view: View, windowInsetsCompat: WindowInsetsCompat) {
        ViewUtils2.findViewInFragment<View?>(this, R.id.reader_bookmark_list_fragment_bottom_view)?.let { bottomView ->
            val layoutParams = bottomView.layoutParams as ViewGroup.LayoutParams
            // Navigation bars
            layoutParams.height = windowInsetsCompat.getInsets(2).bottom
            bottomView.layoutParams = layoutParams
        }
    }

    /**
     * comic, comicMode and isComicMode all read the selection flag, not the book format.
     */
    val comic: Boolean
        get() = isComic

    val comicMode: Boolean
        get() = isComic

    open fun isComicMode(): Boolean = isComic

    /** Enters or leaves the selection mode of the notes. */
    open fun setSelectionMode(value: Boolean) = setIsComic(value)

    /** The notes of the list shown now. */
    abstract fun currentNotes(): AnnotationReadingNoteBase

    /**
     * Toggles selection mode based on the current flag.
     */
    override fun onClickEdit() = setSelectionMode(!isComic())

    /**
     * Closing is requested by posting a ReaderLayoutConstants event on RxBus.
     */
    override fun onClose() = RxBus.post(ReaderLayoutConstants())

    /**
     * Returns at once when no annotation is checked. The confirmation is told whether any checked
     * annotation has a non-empty memo, and removal runs only in its callback. Positions whose item
     * or annotation is null are skipped.
     */
    override fun onClickRemoveSelected() {
        val notes = currentNotes()
        if (notes.checkedAnnotations.isEmpty()) return
        notes.confirmDelete(notes.checkedAnnotations.any { !it.memo.isNullOrEmpty() }) {
            // Walks from the last position down, so a removal does not shift the positions still
            // to visit; the list is told once, after all removals.
            for (position in notes.count - 1 downTo 0) {
                val item = notes.getItem(position) ?: continue
                val annotation = item.annotation ?: continue
                if (notes.isChecked(annotation)) notes.removeItem(item)
            }
            notes.notifyItemsRemoved()
        }
    }

    override fun onClickSelectAll() = currentNotes().toggleSelectAll()

    /**
     * Order matters here: the title bar records the ordinal first, then onPositionChanged gets the
     * same ordinal, then the subclass re-sorts. Example: the third SortingType constant passes
     * ordinal 2 to both.
     */
    override fun onSelectSortingType(sortingType: SortingType) {
        titleBar.lastReadingNoteSortingType = sortingType.ordinal
        onPositionChanged(sortingType.ordinal)
        onSortingTypeChanged(sortingType)
    }

    /** Shows the title in the title bar; null clears it. */
    fun setTitle(title: CharSequence?) {
        titleBar.findViewById<TextView>(R.id.title).text = title
    }
}
