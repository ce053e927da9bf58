/*
 * Binds one purchased book, or a grouped unit of books, into a library list cell and keeps its
 * download display live. bindBook looks the book up through the weakly held view model. It derives
 * invalidation, expiry, a rental or select badge and a download-state snapshot into a
 * LibraryPurchasedBookViewItem, then lays out the cover, title, remaining time and subclass
 * content. It then subscribes to DownloadManager updates, which end at the next rebind, a window
 * detach or the end of the lifecycle scope, and feeds them to bindDownloadState. Selection mode
 * and the new mark are applied last and override the dimming and visibility set earlier; viewModel
 * must be set before bindBook, which does nothing otherwise.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import autodispose2.autoDispose
import app.viewer.download.BookDownloadView
import app.viewer.download.DownloadState
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.view.BookCoverView
import com.jalvinor.books.viewer.main.download.BookDownloadTask
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.download.DownloadTask
import com.jalvinor.books.viewer.main.download.StreamingDownloadTask
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel
import com.jalvinor.books.viewer.reader.ViewUtils2
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.kotlin.isManaged
import io.realm.kotlin.isValid
import java.lang.ref.WeakReference
import java.util.Date
import lifecycle.LifecycleProvider

/**
 * 도서 목록에서 하나의 도서를 표시하기 위한 레이아웃
 */
abstract class LibraryBookView
    constructor(context: Context, attrs: AttributeSet?) : BookDownloadView(context, attrs) {

    // 뷰 아이템
    lateinit var item: LibraryPurchasedBookViewItem
    // The cover is dimmed from several places: at bind for invalidated, expired or busy downloads,
    // in selection mode for selectable books, and by resetForDim when a unit download completes.
    private val bookCoverView: BookCoverView by ViewUtils2.bindView(R.id.item_book_cover_view, this)
    private val newMarkView: View by ViewUtils2.bindView(R.id.item_book_new_mark_view, this)
    private val selectionView: ImageView by ViewUtils2.bindView(R.id.item_book_selection_view, this)
    val authorView: TextView by ViewUtils2.bindView(R.id.item_book_author_view, this)
    val markedAsInvalidatedView: View by ViewUtils2.bindView(
        R.id.item_book_marked_as_invalidated_view,
        this,
    )

    // Set only by bindBook; downloadTask and the subscriptions read it, so touching them before
    // the first bind throws for an uninitialized lateinit.
    lateinit var book: Book
    // Non-null exactly when the view model maps the book to a unit; that makes the view grouped
    // and switches download lookups from the book id to the unit key.
    var bookUnit: BookUnit? = null

    var position = 0

    /**
     * 신간 표시 여부. 읽지 않은 도서가 있을 경우에만 true.
     */
    var newMark = false

    // Copied from the view model's stored book at each bind; when true, a single book gets no
    // download subscription.
    var downloaded = false
    // Last expiry date seen. A change, including the first non-null value after creation, makes
    // bindBook push the current time to the view model as its basis date.
    var expDate: Date? = null
    var itemState: DownloadState? = null

    // A context that is not a ComponentActivity is passed here as null.
    private val lifecycleProvider: LifecycleProvider = LifecycleProvider.from(context as? ComponentActivity)

    // Completing this ends every subscription scoped by it. It is replaced after each completion
    // because a completed subject cannot scope new subscriptions.
    private var detachSubject: CompletableSubject = CompletableSubject.create()

    final override val isGrouped: Boolean
        get() = bookUnit != null

    private lateinit var _viewModel: WeakReference<LibraryBooksViewModel>
    // Setting null clears the existing reference. That requires a prior non-null set, or the
    // lateinit access throws.
    var viewModel: LibraryBooksViewModel?
        get() = _viewModel.get()
        set(viewModel) {
            if (viewModel != null) {
                _viewModel = WeakReference(viewModel)
            } else {
                _viewModel.clear()
            }
        }

    // Repaints the cover first so dimming changes show, then lets the base class clear the
    // download widgets.
    final override fun resetDownloadViews() {
        bookCoverView.invalidate()
        super.resetDownloadViews()
    }

    override fun bindDownloadState(downloadState: DownloadState?) {
        val viewModel = viewModel ?: return
        // Both flags are read with !!, so the shared view model must hold values before any
        // download update arrives; during shelf selection the download widgets stay cleared and
        // updates are dropped.
        if (viewModel.sharedViewModel.shelfSelectionEnabled.value!! && viewModel.sharedViewModel.selectionMode.value!!) {
            resetDownloadViews()
            return
        }

        super.bindDownloadState(downloadState)

        // A visible error takes the new-mark slot. Otherwise the mark is only ever turned on here,
        // never hidden, so hiding it is left to bindBook.
        if (downloadErrorView.visibility == View.VISIBLE) {
            newMarkView.visibility = View.INVISIBLE
        } else if (newMark) {
            newMarkView.visibility = View.VISIBLE
        }
    }

    // Recomputed on each read, so it reflects the manager's current tasks. For a unit, a task that
    // is downloading now wins over the first task queued under the key, and a unit no longer valid
    // in Realm yields null; a single book is looked up by id.
    private val downloadTask: DownloadTask?
        get() =
            if (isGrouped) {
                bookUnit?.let {
                    if (it.isValid()) {
                        val key = DownloadManager.unitKey(bookUnit!!)
                        DownloadManager.findDownloadingTask(key)
                            ?: DownloadManager.unitTasks[key]?.firstOrNull()
                    } else {
                        null
                    }
                }
            } else {
                DownloadManager.getTask(book.bookId)
            }

    // Width handed to the cover both before and after the cover binds its book.
    abstract val coverWidth: Int

    // Subclass hook run once item, the title and the remaining time are set and before
    // refreshLayout, so subclasses can read item.
    abstract fun onBindContent()

    override fun onDetachedFromWindow() {
        // Ends the subscriptions started by the last bind, so a detached view stops receiving
        // updates.
        detachSubject.onComplete()
        detachSubject = CompletableSubject.create()

        super.onDetachedFromWindow()
    }

    open fun bindBook(book: Book) {
        val viewModel = viewModel ?: return
        this.book = book
        bookUnit = viewModel.toBookUnit(book)
        val findedBook = viewModel.findBook(book)
        // expDate still holds the previous bind's value here, so the comparison detects a changed
        // expiry before it is overwritten.
        findedBook.expDate.let {
            if (it != expDate) {
                viewModel.updateBasisDate(Date())
            }
            expDate = it
        }
        downloaded = findedBook.isDownloaded

        val currentDate = viewModel.currentDate()

        // The view model's stored copy replaces the passed book only when the passed one is
        // managed by Realm; an unmanaged book is used as given.
        val unmanagedBook = this.viewModel?.findBook(this.book)?.takeIf { this.book.isManaged } ?: this.book
        // Invalidated means the book carries an invalidated type and either has not expired at the
        // current date or is a select-type book, which counts regardless of expiry.
        val isInvalidated =
            this.viewModel?.let { viewModel ->
                unmanagedBook.invalidatedType != null && (!unmanagedBook.isExpired(viewModel.currentDate()) || unmanagedBook.serviceType == "ridiselect")
            }
                ?: false

        // No badge for a grouped unit outside selection mode. Otherwise rental books get a rental
        // text and select-type books a fixed label; other service types get none.
        val remainedDaysString =
            if (this.viewModel?.isSelectionMode() == false && bookUnit?.isGrouped() == true) {
                null
            } else {
                this.viewModel?.let { viewModel ->
                    val foundBook = viewModel.findBook(this.book)
                    val book = foundBook.takeIf { this.book.isManaged } ?: this.book
                    when {
                        book.serviceType == "rent" -> {
                            val isNewMarkOnTheShelf =
                                book.isMarkedAsNewFromServer ?: false
                            when {
                                isNewMarkOnTheShelf -> {
                                    // New rentals show their rental length. rentDays 400 gives 1
                                    // year 35 days, 730 gives exactly 2 years and 30 stays 30
                                    // days; a null rentDays falls back to the renting label.
                                    book.rentDays?.toInt()?.let { rentDays ->
                                        when {
                                            rentDays < 365 -> {
                                                "${rentDays}일 대여"
                                            }

                                            else -> {
                                                val years = rentDays / 365
                                                val days = rentDays % 365
                                                if (days > 0) {
                                                    "${years}년 ${days}일 대여"
                                                } else {
                                                    "${years}년 대여"
                                                }
                                            }
                                        }
                                    }
                                        ?: "대여중"
                                }

                                else -> {
                                    // When free rent is available, the book is not yet downloaded
                                    // and Book treats its expiry as undefined, only the renting
                                    // label is shown.
                                    val showUndefinedToFreeByStartedRental =
                                        this.viewModel?.isFreeRentAvailable() == true && !downloaded &&
                                            book.expDate?.let { with(Book) { it.isUndefinedDate() } } == true
                                    if (showUndefinedToFreeByStartedRental) {
                                        "대여중"
                                    } else {
                                        val expDate = foundBook.expDate

                                        // A remaining time from the server takes priority over the
                                        // locally computed one below.
                                        val remainTimeByServerDate = book.remainTime

                                        val remainTime =
                                            if (expDate != null) {
                                                val isRemainedTimeViewGrantedBySelectableBook =
                                                    this.viewModel?.isRemainTimeVisible() ?: false
                                                // The interval is the expiry minus the view model's
                                                // current date, in milliseconds. Any negative value
                                                // reads as rental expired, with no remaining suffix.
                                                when (val interval = expDate.time - currentDate.time) {
                                                    in Long.MIN_VALUE..-1 ->
                                                        "대여 만료"

                                                    else -> {
                                                        // Example: 90,061,000 ms gives sec 90,061, year 0,
                                                        // day 1, hour 1 and minute 1, and the day branch
                                                        // prints 1 day 1 hour. Minutes appear only below a
                                                        // day, and seconds never appear. A zero interval
                                                        // gives the under-one-minute text.
                                                        val sec = interval / 1000
                                                        val year =
                                                            sec / (60 * 60 * 24 * 365)
                                                        val day = sec % (60 * 60 * 24 * 365) / (60 * 60 * 24)
                                                        val hour = (sec % (60 * 60 * 24)) / (60 * 60)
                                                        val minute = (sec % (60 * 60 * 24) % (60 * 60)) / 60
                                                        val badge =
                                                            when {
                                                                // Spans of a year or more show years and leftover
                                                                // days only when the view model allows
                                                                // remaining-time display; otherwise the badge is
                                                                // empty.
                                                                year > 0 -> {
                                                                    if (isRemainedTimeViewGrantedBySelectableBook) {
                                                                        "${
                                                                            when {
                                                                                day > 0 -> "${year}년 ${day}일"
                                                                                else -> "${year}년"
                                                                            }
                                                                        }"
                                                                    } else {
                                                                        ""
                                                                    }
                                                                }
                                                                day > 0 -> {
                                                                    "${
                                                                        when {
                                                                            hour > 0 -> "${day}일 ${hour}시간"
                                                                            else -> "${day}일"
                                                                        }
                                                                    }"
                                                                }
                                                                hour > 0 -> {
                                                                    "${
                                                                        when {
                                                                            minute > 0 -> "${hour}시간 ${minute}분"
                                                                            else -> "${hour}시간"
                                                                        }
                                                                    }"
                                                                }
                                                                minute > 0 ->
                                                                    "${minute}분"
                                                                else ->
                                                                    "1분 미만"
                                                            }
                                                        // 문자열 길이가 0일 경우에는 ‘남음’을 표시하지 않음
                                                        if (badge.isNotEmpty()) "$badge 남음" else ""
                                                    }
                                                }
                                            } else {
                                                // Without an expiry date, the result falls back to
                                                // the server value, which may be null.
                                                null
                                            }

                                        remainTimeByServerDate ?: remainTime
                                    }
                                }
                            }
                        }
                        book.serviceType == "ridiselect" -> "셀렉트"
                        else -> null
                    }
                }
            }

        // Only rental books can be already expired. isExpired is compared to true, so a null
        // result counts as not expired.
        val isAlreadyExpired =
            this.viewModel?.let { viewModel ->
                unmanagedBook.serviceType == "rent" &&
                    unmanagedBook.isExpired(currentDate) == true
            } ?: false

        val isDownloaded = downloaded

        // The task is read once here; the dim check below reads downloadTask again and can see a
        // different task.
        val task = downloadTask
        // A snapshot of the task at bind time; null when the manager has no task for the book or
        // unit.
        val downloadState =
            if (task != null) {
                DownloadState(
                    task.bookId,
                    task.state,
                    task.retryCount.get(),
                    task.error.get()?.description,
                    task.isDownloading(),
                    task.isPendingOrWaiting,
                    task is StreamingDownloadTask,
                )
            } else {
                null
            }
        item =
            LibraryPurchasedBookViewItem(
                book,
                bookUnit,
                isInvalidated,
                remainedDaysString,
                isAlreadyExpired,
                isDownloaded,
                downloadState,
            )

        bookCoverView.setWidth(coverWidth)
        // Dim while the book is invalidated or expired, or while the task is downloading or
        // waiting.
        bookCoverView.setForcedToDim(
            item.isInvalidated || item.isExpired || (downloadTask?.let { it.isDownloading() || it.isPendingOrWaiting } ?: false),
        )
        bookCoverView.invalidate()

        item.title.let(::setTitle)
        // resetForDim later casts this back to LibraryPurchasedBookViewItem to re-read
        // isInvalidated.
        libraryBookViewItem = item
        item.remainTimeString.let(::setRemainTime)
        onBindContent()
        refreshLayout()
        // Initial state comes from the snapshot; live updates come from the subscriptions below.
        bindDownloadState(item.downloadState)

        // Ends the previous bind's subscriptions, so a recycled view never receives updates for
        // its former book.
        detachSubject.onComplete()
        detachSubject = CompletableSubject.create()

        this.viewModel?.also { viewModel ->
            if (viewModel.sharedViewModel.shelfSelectionEnabled.value!! && viewModel.sharedViewModel.selectionMode.value!!) {
                // During shelf selection no subscription is made.
                resetDownloadViews()
                return@also
            }
            bookUnit?.also { bookUnit ->
                val managedBookUnit = viewModel.toManagedUnit(bookUnit)
                // Units not managed by Realm get no subscription.
                if (!managedBookUnit.isManaged()) {
                    return@also
                }

                val downloadTaskKey = DownloadManager.unitKey(this.bookUnit!!)
                // Each subscription lasts until the view detaches, the next bind runs or the
                // lifecycle scope ends, whichever comes first.
                DownloadManager.getTaskObservable(downloadTaskKey)
                    // 묶음 다운로드가 끝나면 다운로드 상태를 초기화한다.
                    .doOnComplete { resetForDim(this) }
                    .autoDispose(detachSubject.ambWith(lifecycleProvider.requestScope()))
                    .subscribe { downloadState -> bindDownloadState(downloadState) }
            } ?: run {
                // A single book that is already downloaded gets no progress updates.
                if (!downloaded) {
                    DownloadManager
                        .getDownloadObservable(book.bookId)
                        .autoDispose(detachSubject.ambWith(lifecycleProvider.requestScope()))
                        .subscribe { downloadState -> bindDownloadState(downloadState) }
                }
            }
        }

        // The cast fails unless the layout's cover view is a LibraryBookCoverView; the width is
        // applied again after its bind.
        bookCoverView.run {
            (this as LibraryBookCoverView).bindBook(book, bookUnit)
            setWidth(coverWidth)
        }

        this.viewModel?.also { viewModel ->
            if (viewModel.selectionMode) {
                val book = this.book
                if (viewModel.isSelectable(book)) {
                    // In selection mode a selectable book's cover is dimmed whatever was set
                    // above. Its checkbox reflects membership in selectedBooks, the invalidated
                    // mark is hidden and download progress is faded to 0.4.
                    bookCoverView.setForcedToDim(true)

                    selectionView.visibility = View.VISIBLE
                    val isBookSelected = viewModel.selectedBooks.value?.contains(book) == true
                    selectionView.setImageResource(if (isBookSelected) R.drawable.ico_checkbox_on else R.drawable.ico_checkbox)
                    markedAsInvalidatedView.alpha = 0f
                    downloadProgressView.alpha = 0.4f
                    alpha = 1.0f
                } else {
                    selectionView.visibility = View.GONE
                    // Books that cannot be selected fade the whole cell instead.
                    alpha = 0.4f
                }
            } else {
                selectionView.visibility = View.GONE
                // Outside selection, the checkbox is reset to unchecked and full opacity is
                // restored, undoing what a previous selection-mode bind of this view set.
                selectionView.setImageResource(R.drawable.ico_checkbox)
                markedAsInvalidatedView.alpha = 1f
                alpha = 1.0f
            }
        }

        // The new mark is recomputed from stored data on every bind. For a unit, a Realm query
        // counts its unread books; a single book must be managed and unread. Unmanaged units never
        // show it.
        if (viewModel!!.isNewMarkEnabled()) {
            newMark =
                viewModel!!.let {
                    val bookUnitValue = bookUnit
                    if (bookUnitValue != null) {
                        it.toManagedUnit(bookUnitValue).let {
                            if (it.isManaged()) {
                                it.books.where().equalTo("isRead", false).count() > 0
                            } else {
                                false
                            }
                        }
                    } else {
                        it.findBook(book).let { it.isManaged && !it.isRead }
                    }
                }

            // A visible download error container hides the mark even when newMark is true.
            newMarkView.visibility =
                if (downloadErrorContainer.visibility == View.VISIBLE || !newMark) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
        } else {
            // With the feature off, the mark is cleared and hidden.
            newMark = false
            newMarkView.visibility = View.INVISIBLE
        }
    }

    companion object {
        /**
         * A batch download of the view's unit is over: the download state is cleared and, of the
         * dimming, only the invalidation one remains.
         */
        @JvmStatic
        fun resetForDim(view: LibraryBookView) {
            view.bindDownloadState(null)
            view.bookCoverView.setForcedToDim((view.libraryBookViewItem as LibraryPurchasedBookViewItem).isInvalidated)
        }
    }
}
