/*
 * Backs the library screens that show books in a grid. It ties the grid to a
 * LibraryBooksViewModel, passes bus events and shared edit actions to overridable hooks, and keeps
 * the shared scrolled-to-top flag current. onViewCreated binds the grid and observes the books,
 * the order and the selection. onResume subscribes to bus events for the resumed period and adds a
 * global layout listener, which onPause removes. The overflow dialog is built from the current
 * order and writes a chosen order to the shared view model through selectOverflowOption.
 * Subclasses supply the binding, the view model, the edit-mode rule and whether a scroll to the
 * top is allowed.
 */
package com.jalvinor.books.viewer.main.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import autodispose2.androidx.lifecycle.scope
import autodispose2.autoDispose

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.DownloadSelectedBooksEvent
import com.jalvinor.books.viewer.main.EditModeToggleEvent
import com.jalvinor.books.viewer.main.HideSelectedBooksEvent
import com.jalvinor.books.viewer.main.MoreMenuClickEvent
import com.jalvinor.books.viewer.main.RemoveSelectedBooksFromShelfEvent
import com.jalvinor.books.viewer.main.ScrollToTopEvent
import com.jalvinor.books.viewer.main.ViewAnchor
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.main.viewModel.BookUnitViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryBaseViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.BookUnitViewModel.Companion.ViewModelNotFoundException
import com.jalvinor.books.viewer.main.viewModel.UnsupportedViewModelFactory
import com.jalvinor.books.viewer.reader.ViewUtils

import databinding.LibraryBooksBinding
import image.BitmapLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.library.ui.LibraryAutoRefresher
import app.library.ui.LibraryTopSubBarState
import libraryui.ScrollListenerAdapter
import app.library.ui.SortDialog

import kotlin.math.roundToInt

abstract class BaseLibraryBooksFragment : LibraryBaseFragment() {

    /**
     * Passed to BookOpener in openBook as the name of the screen a book was opened from.
     */
    abstract val eventTrackerOpenBookFromValue: String

    override val isRecentBookListButtonToBeShown: Boolean = false

    override fun <T : LibraryBaseViewModel> getViewModel(
        viewModelClass: Class<T>,
        owner: ViewModelStoreOwner,
        parameterTypes: List<Class<*>>,
        vararg parameters: Any?
    ): T {
        // The BookUnitViewModel class and its instance (or null) go in front of the caller's types
        // and arguments, so both lists still line up by position; for example types [A] with
        // arguments (a) become [BookUnitViewModel, A] with (bookUnitViewModel, a).
        val parametersForViewModel = listOf<Class<*>>(BookUnitViewModel::class.java) + parameterTypes
        // Null when the activity holds no BookUnitViewModel.
        val bookUnitViewModel = try {
            // The provider is keyed on the activity, so every list in the same activity gets the
            // same instance.
            ViewModelProvider(requireActivity(), UnsupportedViewModelFactory())[BookUnitViewModel::class.java]
        } catch (e: ViewModelNotFoundException) {
            null
        }

        return super.getViewModel(viewModelClass, owner, parametersForViewModel, bookUnitViewModel, *parameters)
    }

    /**
     * Edit mode is enabled only when the view model has at least one book, so a null or empty list
     * gives false; the state must already be set, because the !! throws otherwise.
     */
    fun updateEditModeEnabled(topSubBarStateLiveData: MediatorLiveData<LibraryTopSubBarState>) {
        val state = topSubBarStateLiveData.value!!
        topSubBarStateLiveData.value = state.copy(isEditModeEnabled = !viewModel.books.value.isNullOrEmpty())
    }

    /**
     * Smooth scroll, used for ViewAnchor; ScrollToTopEvent jumps with setSelection(0) instead.
     */
    private fun scrollToTop() {
        booksBinding.booksGridView.smoothScrollToPosition(0)
    }

    open fun createOverflowDialog(anchor: View): SortDialog {
        val dialog = SortDialog(requireContext(), anchor)
        val orderBy = viewModel.orderBy.value!!
        val dialogBinding = dialog.binding
        // Only order values 0 and 1 have a button. Any other value throws, so orderBy must stay
        // within these two.
        // The layout rows (covers, list) of the group options, not the sort rows, which mark the order.
        val sortOrderButton = when (orderBy) {
            0 -> dialogBinding.time4
            1 -> dialogBinding.date5
            else -> throw IllegalArgumentException()
        }
        // The !! throws if the binding has no view for the chosen row.
        sortOrderButton!!.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.li_sort_on, 0, 0, 0)
        dialogBinding.time4.setOnClickListener(ShelfDialogClickListener(this, dialog, 0))
        dialogBinding.date5.setOnClickListener(ShelfDialogClickListener(this, dialog, 1))

        // Inside a group, a series unit hides the sort options entirely; outside a group the group
        // options are hidden; the extra options are hidden in every case.
        if (viewModel.isInGroup()) {
            // The !! requires a BookUnitViewModel whenever isInGroup() is true.
            val seriesInfo = viewModel.bookUnitViewModel!!
            val isSeriesRootShelf = (seriesInfo.unitType == "series")
            if (isSeriesRootShelf) {
                dialogBinding.sortOptionsContainer.visibility = View.GONE
            }
            else {
                // Draws these two rows above their siblings.
                dialogBinding.sortOptionsContainer.bringChildToFront(dialogBinding.firstOptionRow)
                dialogBinding.sortOptionsContainer.bringChildToFront(dialogBinding.fifthOptionRow)
            }
        }
        else {
            dialogBinding.groupOptionsContainer.visibility = View.GONE
        }

        dialogBinding.extraOptionsContainer.visibility = View.GONE

        return dialog
    }

    /**
     * The subclass rule for edit mode is applied again each time the screen resumes.
     */
    override fun doOnResume() {
        super.doOnResume()
        updateEditModeEnabled()
    }

    /**
     * autoDispose(lifecycle.scope()) on a subscription made in onResume ends it at the next pause,
     * so subscribing again on each resume leaves one subscription per event type.
     */
    override fun onResume() {
        super.onResume()

        // Scrolls only when the subclass's canScrollToTop() allows it; ScrollToTopEvent below
        // ignores that check.
        RxBus.asObservable(ViewAnchor::class.java)
            .autoDispose(lifecycle.scope())
            .subscribe {
                if (canScrollToTop()) {
                    scrollToTop()
                }
            }

        // JavaScript asks for the shown list's top (RNLibraryManager.scrollToTop).
        RxBus.asObservable(ScrollToTopEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe { booksBinding.booksGridView.setSelection(0) }

        // Only the scroll-to-top and hide events are moved to the main thread; this and the
        // download event run their hooks on whatever thread posts them.
        RxBus.asObservable(RemoveSelectedBooksFromShelfEvent::class.java)
            .autoDispose(lifecycle.scope())
            .subscribe {
                removeSelectedBooksFromShelf()
            }

        RxBus.asObservable(DownloadSelectedBooksEvent::class.java)
            .autoDispose(lifecycle.scope())
            .subscribe {
                downloadEditSelectedBooks()
            }

        RxBus.asObservable(HideSelectedBooksEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe {
                hideEditSelectedBooks()
            }

        // The bar's edit control (and back in edit mode) starts or ends the shown list's edit mode,
        // and its overflow button opens the shown list's menu at the button.
        RxBus.asObservable(EditModeToggleEvent::class.java)
            .filter { editActionObserver.isObservedByTargetFragment(this) }
            .autoDispose(lifecycle.scope())
            .subscribe { viewModel.toggleEditMode() }
        // As with the edit toggle, only the list the shared observer targets opens its menu,
        // placed at the event's anchor view.
        RxBus.asObservable(MoreMenuClickEvent::class.java)
            .filter { editActionObserver.isObservedByTargetFragment(this) }
            .autoDispose(lifecycle.scope())
            .subscribe { createOverflowDialog(it.anchor).show() }

        booksBinding.booksGridView.let {
            // A listener is added on every resume and removed on its pause, so the scrolled-to-top
            // state is recomputed after every layout while the tab is shown.
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                updateIsScrolledToTop()
            }
            // The observer used for the add is kept because onPause must remove the listener from
            // that same observer.
            layoutObserver = it.viewTreeObserver.apply { addOnGlobalLayoutListener(layoutListener) }
        }
    }

    /**
     * Set on each resume; null before the first one.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * The observer the listener was added to: the window's while the grid is on it. ViewPager2 can
     * take the page off the window before the pause, when the grid's own observer is a new empty one.
     */
    private var layoutObserver: ViewTreeObserver? = null

    /** Takes the shared edit actions for this list (see [EditActionObserver]). */
    private val editActionObserver = EditActionObserver(this, 1)

    override fun onPause() {
        // After the superclass pause, the listener comes off the stored observer if it is still
        // alive, else off the grid's current one; removing from a dead ViewTreeObserver throws
        // IllegalStateException.
        super.onPause()
        // An observer of a grid that was off the window at the resume went into the window's once
        // the grid was put on it, and the grid's observer is that one then.
        (layoutObserver?.takeIf { it.isAlive } ?: booksBinding.booksGridView.viewTreeObserver).removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Cell sizes are recomputed for the new configuration with the current order, which must
        // be set (!!).
        booksBinding.booksGridView.loadDimensions(viewModel.orderBy.value!!)
    }

    /**
     * Writes the choice to the shared group order inside a group and to the shared main order
     * otherwise, then closes the dialog; the grid itself is not touched here.
     */
    private fun selectOverflowOption(sortDialog: SortDialog, orderBy: Int) {
        // Reads the abstract property once, so the group check and the write use the same
        // instance.
        val viewModel = viewModel
        if (viewModel.isInGroup()) {
            viewModel.librarySharedViewModel.groupOrderBy.value = orderBy
        }
        else {
            viewModel.librarySharedViewModel.orderBy.value = orderBy
        }
        sortDialog.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        booksBinding.setViewModel(viewModel)
        // Each adapter item is cast to Book, so the grid's adapter must hold Book items.
        booksBinding.booksGridView.setOnItemClickListener { parent, _, position, _ ->
            openBook(parent.getItemAtPosition(position) as Book)
        }
        // Returning true consumes the long press, so no click follows it.
        booksBinding.booksGridView.setOnItemLongClickListener { _, _, position, _ ->
            selectBook(position)
            true
        }
        viewModel.observeBooks(viewLifecycleOwner)

        // Every change to the book list re-applies the subclass's edit-mode rule.
        viewModel.books.observe(viewLifecycleOwner) {
            updateEditModeEnabled()
        }
        viewModel.orderBy.observe(viewLifecycleOwner) {
            booksBinding.booksGridView.loadDimensions(it)
        }
        // invalidateViews redraws every visible cell, so the selection marks follow each selection
        // change.
        viewModel.selectedBooks.observe(viewLifecycleOwner, Observer {
            booksBinding.booksGridView.invalidateViews()
        })
        sharedViewModel.editAction.observe(viewLifecycleOwner, Observer {
            updateIsScrolledToTop()
        })
        // The selection enables the bottom bar's buttons; the bar's actions act on the shown list.
        viewModel.selectedBooks.observe(viewLifecycleOwner, EditActionObserver(this, EditActionObserver.KIND_SELECTION_STATE))
        // The same instance that the bus filters in onResume use for targeting.
        sharedViewModel.actionRequest.observe(viewLifecycleOwner, editActionObserver)
        viewLifecycleOwner.lifecycle.addObserver(LibraryAutoRefresher(viewModel))
    }

    /**
     * For each listed book, the paused books come from its book unit when it has one, else from
     * the book itself if paused; e.g. a unit holding a (paused) and b, plus a paused c, gives [a,
     * c], and a unit with no paused books adds none.
     */
    fun SortDialog.setupDownloadPausedBooksButtonsContainer() {
        binding.downloadPausedBooksButtonsContainer.visibility = View.VISIBLE

        val isPausedDownloadable: (Book) -> Boolean = { it.isDownloadPaused }
        val selectedPausedDownloadableBooks =
                viewModel.books.value!!.flatMap { book ->
                    viewModel.getBookUnit(book)?.books?.filter(isPausedDownloadable)
                            ?: if (isPausedDownloadable(book)) listOf(book) else emptyList()
                }
        val dialogBinding = binding
        // With nothing paused, both buttons are only dimmed and get no click listener.
        if (selectedPausedDownloadableBooks.isEmpty()) {
            SortDialog.setEnabledAlpha(dialogBinding.downloadAllPausedBooksButton, false)
            SortDialog.setEnabledAlpha(dialogBinding.removeAllPausedBooksButton, false)
        } else {
            dialogBinding.downloadAllPausedBooksButton.setOnClickListener {
                requestBookToBeDownloaded(selectedPausedDownloadableBooks)
                dismiss()
            }
            dialogBinding.removeAllPausedBooksButton.setOnClickListener {
                // The menu closes only after the deletion is confirmed; cancelling leaves it open.
                showDeleteConfirmation {
                    viewModel.deleteDownloadedFiles(selectedPausedDownloadableBooks)
                    dismiss()
                }
            }
        }
    }

    /**
     * Empty hook run by DownloadSelectedBooksEvent; without an override the event does nothing.
     */
    open fun downloadEditSelectedBooks() {
    }

    /**
     * Empty hook; with no override, hiding does nothing.
     */
    open fun hideBooks(books: Collection<Book>, deleteOnHide: Boolean = false) {
    }

    /**
     * Empty hook run by HideSelectedBooksEvent.
     */
    open fun hideEditSelectedBooks() {
    }

    /**
     * Empty hook run by RemoveSelectedBooksFromShelfEvent.
     */
    open fun removeSelectedBooksFromShelf() {
    }

    fun updateReadingStateOfSelectedBooks(isRead: Boolean) {
        val books = viewModel.getSelectedBookList()
        // With nothing selected, no request is made and no progress is shown.
        if (books.isNotEmpty()) {
            viewModel.showProgress("작품의 독서 상태를 변경하는 중입니다..")
            // doFinally hides the progress on success, error or disposal; errors are ignored, and
            // onReadingStateUpdated runs only on success.
            viewModel.repository.updateReadingState(books, isRead)
                .doFinally { viewModel.hideProgress() }
                .autoDispose(viewModel.scopeProvider)
                .subscribe({ viewModel.onReadingStateUpdated(isRead) }, { })
        }
    }

    /**
     * The cover is scaled to fit a width of backgroundSize - 8 with its ratio kept, then centred
     * horizontally at the top of a transparent square; only the width is capped.
     */
    private fun pinShortcut(context: Context, coverUri: Uri, bookId: String, unitId: Int?, label: String) {
        val bitmap = BitmapLoader.load(coverUri)
        var width = bitmap.width
        var height = bitmap.height
        val srcRect = Rect(0, 0, width, height)
        val backgroundSize = ViewUtils.dpToPx(context, 48).roundToInt()
        val maxWidth = backgroundSize - 8
        if (width > maxWidth) {
            // Integer math: at 2 pixels per dp the square is 96 px and maxWidth 88, so a 200x300
            // cover becomes 88x132 and is drawn at Rect(4, 0, 92, 132).
            height = height * maxWidth / width
            width = maxWidth
        }

        // Falls back to ARGB_8888 when the source bitmap reports no config.
        val newBitmap = Bitmap.createBitmap(backgroundSize, backgroundSize, bitmap.config ?: Bitmap.Config.ARGB_8888)
        val dstRect = Rect(backgroundSize / 2 - width / 2, 0, backgroundSize / 2 + width / 2, height)
        Canvas(newBitmap).drawBitmap(bitmap, srcRect, dstRect, null)

        // The shortcut clears the task and starts SplashActivity as its root.
        val launchIntent = Intent.makeRestartActivityTask(ComponentName(context, SplashActivity::class.java))
        // A unit id takes precedence over the book id, both for the extra and for the shortcut id,
        // so pinning the same unit or book again reuses that id.
        unitId?.let { launchIntent.putExtra("shortcut_book_unit_id", it.toString()) }
                ?: launchIntent.putExtra("shortcut_book_id", bookId)
        launchIntent.putExtra("open_book_from", "shortcut")
        val id = unitId?.toString() ?: bookId

        ShortcutInfoCompat
                .Builder(context, id)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithBitmap(newBitmap))
                .setIntent(launchIntent)
                .build()
                .let {
                    // The result of the pin request is not checked, and no callback is passed.
                    ShortcutManagerCompat.requestPinShortcut(context, it, null)
                }
    }

    fun showDeleteConfirmation(onSubmit: () -> Unit) {
        // Returns without a dialog when the fragment is detached; only the destructive button runs
        // onSubmit, and the other button just closes the dialog.
        val context = context ?: return
        RidiDialog(context).apply {
            setTitle("파일을 삭제하시겠습니까?")
            setMessage("삭제한 작품은 다시 다운로드할 수 있습니다.")
            addButton(text = "취소", style = ButtonStyle.NORMAL)
            addButton(text = "삭제", style = ButtonStyle.DESTRUCTIVE) {
                onSubmit()
            }
        }.show()
    }

    /** The books of [bookIds] leave the library with their downloaded files, and editing ends. */
    fun removeBooks(bookIds: List<String>) {
        // Ids the repository cannot resolve are dropped, and edit mode ends even when none
        // resolve.
        viewModel.deleteBooks(bookIds.mapNotNull { viewModel.repository.getBook(it) })
        viewModel.exitEditMode()
    }

    /** Opens the sign-in screen (a snack bar's action). */
    fun startLogin() {
        (requireActivity().application as RidibooksApp).startLogin(requireContext())
    }

    /**
     * Sets the shared flag that the pull-to-refresh control reads.
     */
    fun disablePullToRefresh() {
        sharedViewModel.isPullToRefreshDisabled.value = true
    }

    fun enablePullToRefresh() {
        sharedViewModel.isPullToRefreshDisabled.value = false
    }

    fun setScrollListenerForPullToRefresh() {
        // The grid holds a single scroll listener, so this replaces the one set by
        // setScrollListenerForHandlingRecentBookBar and the reverse; the last call wins.
        booksBinding.booksGridView.setOnScrollListener(ScrollListenerAdapter {
            updateIsScrolledToTop()
            if (sharedViewModel.isScrolledToTop.value == true) {
                enablePullToRefresh()
            } else {
                disablePullToRefresh()
            }
        })
    }

    fun setScrollListenerForHandlingRecentBookBar() {
        booksBinding.booksGridView.setOnScrollListener(ScrollListenerAdapter {
            updateIsScrolledToTop()
        })
    }

    /**
     * The grid counts as at the top when position 0 is first and its cell's top is not above the
     * grid; with no child at all it also counts as at the top; e.g. position 0 with top -12 gives
     * false.
     */
    fun updateIsScrolledToTop() {
        val scrollUpState = sharedViewModel.isScrolledToTop
        scrollUpState.value =
                booksBinding.booksGridView.run {
                    firstVisiblePosition == 0 && getChildAt(0)?.top?.let { it >= 0 } != false
                }
    }

    /** A tapped book opens (the screen's name goes with it); in selection mode the tap selects it. */
    fun openBook(book: Book) {
        // In selection mode a tap toggles the book instead of opening it.
        if (viewModel.selectionMode) {
            viewModel.toggleBookSelection(book)
            return
        }
        // Work started by the opener is tied to the view lifecycle.
        com.jalvinor.books.viewer.common.BookOpener(
            requireContext(),
            autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(viewLifecycleOwner),
            eventTrackerOpenBookFromValue,
        ).openBook(book, !book.isDownloaded)
    }

    /** A long tap selects the book at that place, entering selection mode first. */
    fun selectBook(position: Int) {
        // A null list or an out-of-range position leaves the selection unchanged.
        val book = viewModel.books.value?.getOrNull(position) ?: return
        if (!viewModel.selectionMode) viewModel.setSelectionMode()
        viewModel.toggleBookSelection(book)
    }

    /** Downloads the books again (the paused ones of the overflow menu). */
    fun requestBookToBeDownloaded(books: List<Book>) {
        // Only the book ids are passed to the download manager.
        com.jalvinor.books.viewer.main.download.DownloadManager.requestDownload(books.map { it.bookId }, true)
    }

    abstract val booksBinding: LibraryBooksBinding

    abstract override val viewModel: LibraryBooksViewModel

    /**
     * Run on every resume and on every change to the book list.
     */
    abstract fun updateEditModeEnabled()

    /**
     * Checked only for ViewAnchor events.
     */
    abstract fun canScrollToTop(): Boolean

    companion object {
        /** A layout row of the overflow menu, as [ShelfDialogClickListener] picks it. */
        @JvmStatic
        fun selectOverflowOption(fragment: BaseLibraryBooksFragment, sortDialog: SortDialog, orderBy: Int) =
            fragment.selectOverflowOption(sortDialog, orderBy)
    }
}
