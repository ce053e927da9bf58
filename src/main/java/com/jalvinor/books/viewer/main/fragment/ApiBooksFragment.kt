/*
 * Base for library book lists that load through the view model. It inflates the API-books layout
 * and wires the page, reload, books and event observers, while the shared library base supplies
 * edit mode and the recent book bar. The binding exists only between onCreateView and
 * onDestroyView, and every binding-backed property reads it through apiBooksBinding. A refresh
 * observer goes on the activity lifecycle when the recent book bar is available, and on the
 * process lifecycle otherwise. Selected books are downloaded by preparing them through the view
 * model and passing the resulting ids to DownloadManager, and they are hidden through a
 * confirmation dialog.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ProcessLifecycleOwner

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel

import databinding.LibraryApiBooksBinding
import databinding.LibraryBooksBinding

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import recentbook.RecentBookStore
import library.PageLoader
import com.jalvinor.books.viewer.main.download.DownloadManager

abstract class ApiBooksFragment : BaseLibraryBooksFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the view tree is not held once the view
     * is gone.
     */
    var _apiBooksBinding: LibraryApiBooksBinding? = null
    /**
     * Read by the base class, and valid only while the view exists because it goes through
     * apiBooksBinding.
     */
    override val booksBinding: LibraryBooksBinding
        get() = apiBooksBinding.libraryBooks

    /**
     * Built on first access; requireContext throws if that first access happens while the fragment
     * is detached.
     */
    override val recentBookBar: RecentBookBar? by lazy { RecentBookBar(requireContext(), null) }

    abstract override val viewModel: LibraryApiBooksViewModel

    /**
     * Throws IllegalArgumentException when read before onCreateView or after onDestroyView.
     */
    val apiBooksBinding: LibraryApiBooksBinding get() = requireNotNull(_apiBooksBinding)

    private val lifecycleObserver = LifecycleRefreshObserver(this@ApiBooksFragment)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view lifecycle owns the binding, so its LiveData bindings stop with the view rather
        // than with the fragment.
        _apiBooksBinding = LibraryApiBooksBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@ApiBooksFragment.viewModel
        }
        return apiBooksBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        apiBooksBinding.song.onPageListener = PageLoader { viewModel.setPageIndex(it) }
        apiBooksBinding.layerEvent.setOnReloadListener { viewModel.reloadEvent() }
        // A new books list hides the recent book bar, and a new event recomputes whether edit mode
        // may start.
        viewModel.books.observe(viewLifecycleOwner) { hideRecentBookBar() }
        viewModel.newEvent.observe(viewLifecycleOwner) { updateEventMenu() }

        // The same isRecentBookBarAvailable value picks the lifecycle here and in onDestroyView,
        // so it must not change between the two, or the observer is removed from a lifecycle it
        // was never added to.
        if (viewModel.isRecentBookBarAvailable) {
            observeRecentBookBarShowRequest()
        }

        (
            if (viewModel.isRecentBookBarAvailable) {
                requireActivity().lifecycle
            } else {
                ProcessLifecycleOwner.get().lifecycle
            }
        ).addObserver(lifecycleObserver)
        if (viewModel.isRecentBookBarAvailable) {
            setScrollListenerForHandlingRecentBookBar()
        } else {
            // Without the bar, this list keeps its empty-state text hidden.
            apiBooksBinding.txtEmpty.visibility = View.GONE
        }
    }

    override fun hideBooks(books: Collection<Book>, deleteOnHide: Boolean) {
        // After hiding, the first callback recomputes edit-mode availability; the second callback
        // is empty.
        viewModel.hide(books, deleteOnHide, { updateEventMenu() }, { })
    }

    override fun isRecentBookBarCouldBeVisible(): Boolean {
        // The bar is possible only when the base allows it and a recent book exists. That book
        // comes from the view model when the bar is available, otherwise from RecentBookStore.
        return super.isRecentBookBarCouldBeVisible() &&
            (if (viewModel.isRecentBookBarAvailable) viewModel.recentBooks().value else RecentBookStore.async().value) != null
    }

    override fun canScrollToTop(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        apiBooksBinding.d()
    }

    override fun downloadEditSelectedBooks() {
        val viewModel = viewModel
        // With no selection there is nothing to download. More than one book asks for confirmation
        // first, because rented books start their rental when downloaded; zero or one book
        // downloads at once.
        val books = viewModel.selectedBooks.value ?: return
        if (books.size > 1) {
            context?.run {
                RidiDialog(this).apply {
                    setTitle("선택한 작품을 다운로드 하시겠습니까?")
                    setMessage("대여한 작품은 다운로드 시점부터 대여가 시작됩니다.")
                    addButton("취소", ButtonStyle.NORMAL)
                    addButton("다운로드", ButtonStyle.SUGGESTION) {
                        subscribeSelectedBooks(books)
                    }
                }.show()
            }
        } else {
            subscribeSelectedBooks(books)
        }
    }

    override fun hideEditSelectedBooks() {
        // Each selected entry counts as its group's size, or as 1 when it is not a group. For
        // example, one group of 5 plus one single book gives 6 in the title.
        var totalBookCount = 0
        val selectedBooks = viewModel.selectedBooks.value
        if (selectedBooks == null) {
            return
        } else {
            var count: Int
            for (book in selectedBooks) {
                count = viewModel.getBundleBook(book)?.count ?: 1
                totalBookCount += count
            }
        }
        context?.run {
            RidiDialog(this).apply {
                setTitle("${totalBookCount}개의 작품을 구매 목록에서\n숨기시겠습니까?")
                setMessage("숨긴 작품은 ‘누리북스 웹사이트 > 내 서재 > 숨긴 작품 목록’에서 다시 볼 수 있습니다.")
                // Checked, the hidden books' downloaded files are deleted too (DeleteBooksAction).
                showDeleteDownloadedCheckbox()
                layoutVerticalButtons()
                addButton("취소", ButtonStyle.NORMAL)
                // DeleteBooksAction gets the selection captured when the dialog opens, not the
                // view model's value at click time.
                addButton("숨기기", ButtonStyle.SUGGESTION, onClick = DeleteBooksAction(this@ApiBooksFragment, selectedBooks))
            }.show()
        }
    }

    /**
     * The observer is removed from the lifecycle chosen the same way as in onViewCreated, before
     * the base tears down the view; only then is the binding dropped.
     */
    override fun onDestroyView() {
        (
            if (viewModel.isRecentBookBarAvailable) {
                requireActivity().lifecycle
            } else {
                ProcessLifecycleOwner.get().lifecycle
            }
        ).removeObserver(lifecycleObserver)
        super.onDestroyView()
        _apiBooksBinding = null
    }

    /** The list's menu follows its books: whether edit mode may start is worked out again. */
    fun updateEventMenu() = updateEditModeEnabled()

    /** Downloads the books of [bookIds] (the selection, with the books of its groups). */
    fun requestDownload(bookIds: List<String>) = DownloadManager.requestDownload(bookIds)

    companion object {
        /** The hide confirmation of [books], the list's selection (see [hideEditSelectedBooks]). */
        fun confirmHideBooks(fragment: ApiBooksFragment, books: Set<Book>) = fragment.hideEditSelectedBooks()

        // The prepareBorrow result is observed on the main thread and is disposed at the matching
        // end event of the fragment's lifecycle. The ids it emits go to requestDownload.
        private fun ApiBooksFragment.subscribeSelectedBooks(books: Set<Book>) {
            viewModel.prepareBorrow(books, true)
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(
                    { prepareData ->
                        run {
                            requestDownload(prepareData)
                        }
                    }, { error: Throwable? ->
                        { error }
                    }
                )
        }
    }
}
