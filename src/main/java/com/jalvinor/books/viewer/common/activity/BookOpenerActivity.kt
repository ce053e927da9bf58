/*
 * Serves as a gate between a request to open a book and the viewer activity that shows it.
 * onCreate resolves the book id through the shared Library. dispatchBook then routes on limit type
 * and expiry to one of four outcomes: an unavailable notice, a server check of the rental expire
 * date, a delete-or-login dialog, or openBook. openBook may ask for a password before doOpenBook
 * starts the viewer for a result. A sticky SeriesBookSearchEvent lets a running viewer request a
 * previous or next series book. Its handler swaps in that book and fills the extras bundle that
 * doOpenBook forwards once. The activity finishes when a dialog is dismissed, a lookup or check
 * fails, or the viewer returns.
 */
package com.jalvinor.books.viewer.common.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.crashlytics.android.Crashlytics
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.AppLogger
import com.jalvinor.books.helper.view.ProgressDialogHelper
import com.jalvinor.books.helper.view.ToastUtils
import com.jalvinor.books.viewer.AppSettings
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.api.callback.ApiCallback
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.library.Library
import com.jalvinor.books.viewer.common.library.book.BookAnnotationCounter
import com.jalvinor.books.viewer.common.library.book.download.BookDownloader
import com.jalvinor.books.viewer.common.library.book.download.DownloadTask
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.tracking.EventTracker
import com.jalvinor.books.viewer.common.view.ProgressDialog2
import com.jalvinor.books.viewer.main.ThemeHelper
import com.jalvinor.books.viewer.main.events.ActivityFinishEvent
import com.jalvinor.books.viewer.main.view.DeleteBookDialog
import com.jalvinor.books.viewer.main.view.PasswordDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers

class BookOpenerActivity : FragmentActivity() {
    companion object IntentFactory {
        /**
         * Placeholder that keeps `book` non-null until onCreate or processSeriesBook assigns a
         * real library book; a recreated instance keeps it until a series event arrives.
         */
        private val EMPTY_BOOK = Book()

        fun createIntent(context: Context,
                         book: Book,
                         openedFrom: String?,
                         skipPasswordCheck: Boolean) : Intent = createIntentForBookId(context, book.id, openedFrom, skipPasswordCheck)

        @JvmStatic
        fun createIntentForBookId(
                context: Context,
                bookId: String,
                openedFrom: String?,
                skipPasswordCheck: Boolean): Intent {
            // These extra keys are the ones onCreate reads back; FLAG_ACTIVITY_CLEAR_TOP clears
            // activities above an existing instance in the task instead of stacking a new one on
            // top.
            return Intent(context, BookOpenerActivity::class.java)
                    .putExtra("book_id", bookId)
                    .putExtra("open_book_from", openedFrom)
                    .putExtra("skip_password_check", skipPasswordCheck)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /**
     * Dialogs are built on this wrapper so they use the theme from ThemeHelper.
     */
    private val dialogContext by lazy { ContextThemeWrapper(this, ThemeHelper.getTheme(this)) }
    /**
     * Released in onDestroy.
     */
    private val library by lazy { Library.getInstance() }

    private var book = EMPTY_BOOK
    private var openedFrom: String? = null
    private var skipPasswordCheck = false
    /**
     * Filled only by processSeriesBook, forwarded to the viewer and cleared right after launch, so
     * the values apply to exactly one opening.
     */
    private val extras = Bundle()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        openedFrom = intent.getStringExtra("open_book_from")
        skipPasswordCheck = intent.getBooleanExtra("skip_password_check", false)

        // On recreation the book is not looked up again; the instance stays only if a sticky
        // series event is waiting, and the early return skips the subscription below.
        if (savedInstanceState != null) {
            if (EventBus2.getSticky(Events.SeriesBookSearchEvent::class.java) == null) {
                finish()
                return
            }
        } else {
            val book = library.findBook(intent.getStringExtra("book_id"))
            if (book == null) {
                ToastUtils.show(Toast.makeText(this, "존재하지 않는 책입니다.", Toast.LENGTH_SHORT))
                closeActivity()
                return
            } else {
                this.book = book
                dispatchBook()
            }
        }

        // Each event is removed from the sticky store before handling, so it is processed once and
        // not delivered again to a later subscriber.
        EventBus2.observe(Events.SeriesBookSearchEvent::class.java, true)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { event ->
                    EventBus2.removeSticky(event)
                    processSeriesBook(event)
                }
    }

    override fun onDestroy() {
        library.close()
        super.onDestroy()
    }

    private fun dispatchBook() {
        // limit type 0 cannot be opened here, limit type 1 needs its expire date checked first
        if (book.isLimited && book.limitType in arrayOf(0, 1)) {
            if (book.limitType == 0) {
                showUnavailableBook()
            } else if (book.limitType == 1) {
                checkExpireDate()
            }
        } else if (book.isExpired) {
            confirmDeleteBook()
        } else if (!book.isLimited) {
            openBook()
        }
    }

    private fun openBook() {
        // Once a password matches, skipPasswordCheck stays true for this instance, so a later
        // series book opened here skips the prompt.
        if (skipPasswordCheck) {
            doOpenBook()
        } else if (library.isPasswordRequired(book)) {
            val targetBook = library.getPasswordBook(book)
            // The lambda returns whether the entry matched targetBook's password; dismissing the
            // dialog closes this activity whether or not the book opened.
            PasswordDialog(dialogContext, { password ->
                skipPasswordCheck = password == targetBook.password
                if (skipPasswordCheck) {
                    doOpenBook()
                }
                skipPasswordCheck
            }, false).show(DialogInterface.OnDismissListener { closeActivity() })
        } else {
            doOpenBook()
        }
    }

    private fun doOpenBook() {
        // Records the id so crash reports show which book was last opened.
        Crashlytics.setString("last_opened_book", book.id)

        // The viewer class depends on the book; null means no viewer can show it.
        val clazz = AppSettings.getViewerClass(book)
        if (clazz == null) {
            showUnavailableBook()
            return
        }

        // launch book
        Intent(this, clazz).apply {
            // Request code 0 is the one onActivityResult checks.
            putExtra("book_id", book.id).putExtras(extras)
        }.run { this@BookOpenerActivity.startActivityForResult(this, 0) }
        extras.clear()

        openedFrom?.let {
            // A prefixed source is logged twice; for example "next_book_bar" logs "next_book" and
            // then "next_book_bar".
            arrayOf("recent_book", "shelf", "next_book").forEach { topMenu ->
                if (it.startsWith(topMenu)) {
                    EventTracker.logOpenedFrom(topMenu)
                }
            }
            EventTracker.logOpenedFrom(it)
        }

        // Trial books are left out of the opened-book log.
        if (!book.isTrial) {
            EventTracker.logBookOpened(book.id, book.title)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Refreshes annotation counts after the viewer returns. This activity finishes unless the
        // viewer returned data with finish_opener set to false; no data at all also finishes it.
        if (requestCode == 0) {
            BookAnnotationCounter.getInstance().refresh(book)
            if (data == null || data.getBooleanExtra("finish_opener", true)) {
                finish()
            }
        }
    }

    private fun checkExpireDate() {
        // Progress dialog shown while the server is asked for the rental's expire date.
        val dialog = ProgressDialog2.create(this, null, "대여 정보를 확인하고 있습니다...", true, true)

        // takeUntil drops the result once the book stops being valid, and the subscription is
        // disposed at ON_DESTROY.
        StoreLegacyApi.userBookService
                .getExpireDate(RidibooksApp.getUserId(), book.id)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil { book.isValid.not() }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiCallback<StoreLegacyApi.ExpireDateResponse>() {
                    override fun onSuccess(response: StoreLegacyApi.ExpireDateResponse) {
                        ProgressDialogHelper.dismiss(dialog)

                        if (response.isSuccess) {
                            // After storing the new date, isLimited is read again: still limited
                            // means the rental is over, so the book is removed and the delete
                            // dialog is shown; otherwise it was renewed and opening continues.
                            library.updateExpireDate(book, response.expireDate!!)
                            if (book.isLimited) {
                                library.removeBook(book)
                                confirmDeleteBook()
                            } else {
                                Toast.makeText(this@BookOpenerActivity, "대여 만료일이 갱신되었습니다.", Toast.LENGTH_SHORT).show()
                                openBook()
                            }
                        } else {
                            AppLogger.log(BookOpenerActivity::class.java, "Book expire date update error : ${response.reason}")

                            // A failed response is handled like an expired rental.
                            library.removeBook(book)
                            confirmDeleteBook()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ProgressDialogHelper.dismiss(dialog)
                        // The toast is skipped when the book is no longer valid; the activity
                        // closes either way.
                        if (book.isValid) {
                            Toast.makeText(this@BookOpenerActivity, "대여 기간 정보를 확인하지 못했습니다. 잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show()
                        }

                        closeActivity()
                    }
                })
    }

    private fun confirmDeleteBook() {
        var contents = ""
        var forLogin = false

        // Limited books get an expiry message for type 1 (rental) or type 2 (pass). Other books
        // get a login prompt, and forLogin switches the dialog to that mode.
        if (book.isLimited) {
            if (book.limitType == 1) {
                contents = "대여 기간이 만료되어 읽을 수 없는 책입니다. 삭제하시겠습니까?"
            } else if (book.limitType == 2) {
                contents = "이용권 기간이 만료되어 읽을 수 없는 책입니다. 삭제하시겠습니까?"
            }
        } else {
            forLogin = true
            contents = "이 책을 구매 혹은 대여한 아이디로 로그인해야 책을 읽을 수 있습니다. 로그인하시겠습니까?"
        }

        DeleteBookDialog(dialogContext, contents, forLogin,
                object : DeleteBookDialog.Callback {
                    override fun onLogin() {
                        // Without an access token the login flow starts; otherwise an
                        // ActivityFinishEvent is posted. The dialog's dismiss listener closes this
                        // activity in every case.
                        if (AuthManager.getAccessToken() == null) {
                            RidibooksApp.getInstance().login(this@BookOpenerActivity)
                        } else {
                            EventBus2.post(ActivityFinishEvent())
                        }
                    }

                    override fun onDelete() {
                        library.deleteBook(book)
                        ToastUtils.show(Toast.makeText(this@BookOpenerActivity, "책이 삭제되었습니다.", Toast.LENGTH_SHORT))
                    }

                    override fun onDeleteUnreadable() {
                        // Clears every unavailable book from the library, not only this one.
                        library.removeUnavailableBooks()
                        ToastUtils.show(Toast.makeText(this@BookOpenerActivity, "읽을 수 없는 책들이 삭제되었습니다.", Toast.LENGTH_SHORT))
                    }
                }).show(DialogInterface.OnDismissListener { closeActivity() })
    }

    private fun showUnavailableBook() {
        ToastUtils.show(Toast.makeText(this, "이 책을 감상하려면 [내 서재] 메뉴에서 책을 삭제하신 후, [구매 목록]에서 다시 다운로드해야 합니다.", Toast.LENGTH_SHORT))
        closeActivity()
    }

    private fun processSeriesBook(event: Events.SeriesBookSearchEvent) {
        // Looks up the requested book in the library; a null bookId skips to the block that
        // handles the next-book id instead.
        event.bookId?.let {
            val book = library.findBook(it)
            if (book == null) {
                ToastUtils.show(Toast.makeText(this, "존재하지 않는 책입니다.", Toast.LENGTH_SHORT))
            } else if (book.isSeries) {
                // reset password of book
                if (!event.isExclusive) {
                    // The stored password is cleared inside library.update unless the event is
                    // exclusive, so the prompt appears again for this book.
                    library.update { book.password = null }
                }

                this.book = book
                // PREVIOUS gives "previous_book_bar"; otherwise the name comes from event.from,
                // and a null from leaves openedFrom null, so doOpenBook logs no source.
                this.openedFrom = when (event.searchType) {
                    Book.SeriesBookSearchType.PREVIOUS -> "previous_book_bar"
                    else -> {
                        event.from?.let {
                            when (it) {
                                Book.SeriesBookFrom.BAR -> "next_book_bar"
                                Book.SeriesBookFrom.POPUP -> "next_book_popup"
                                Book.SeriesBookFrom.AUTO -> "next_book_auto"
                            }
                        }
                    }
                }

                extras.apply {
                    // Set for every series book handled here, whichever direction was searched.
                    putBoolean("opened_from_previous_book", true)
                    event.minWidth?.let { putFloat("brightness_value", it) }
                    event.maxWidth?.let { putFloat("reader_scale", it) }
                    event.position?.let { putParcelable("reader_kept_scroll_offset", it) }
                }

                // The return skips the finish at the end, keeping this activity alive while the
                // new book is dispatched and opened.
                dispatchBook()
                return
            } else if (book.isExpired) {
                dispatchBook()
                return
            } else {
                val task = BookDownloader.getTask(event.bookId)
                // An active task only reports its state; with no task, or a STOPPED or FAILED one,
                // a new download starts.
                if (task != null && task.state != DownloadTask.State.STOPPED && task.state != DownloadTask.State.FAILED) {
                    when (task.state) {
                        DownloadTask.State.PENDING, DownloadTask.State.WAITING ->
                            ToastUtils.show(Toast.makeText(this, "다운로드 대기 중입니다.", Toast.LENGTH_SHORT))
                        DownloadTask.State.DOWNLOADING ->
                            ToastUtils.show(Toast.makeText(this, "다운로드 중입니다...", Toast.LENGTH_SHORT))
                        else -> {
                        }
                    }
                } else {
                    ToastUtils.show(Toast.makeText(this, "책을 다운로드합니다.", Toast.LENGTH_SHORT))
                    BookDownloader.DownloadManager.download(book)
                }
            }
        } ?: run {
            val nextBookId = event.nextBookId
            // With no local book id, navigation happens only for a NEXT search that carries a next
            // book id.
            if (nextBookId != null && event.searchType == Book.SeriesBookSearchType.NEXT) {
                RidibooksApp.getInstance().navigate(this, nextBookId, "series_next_book")
            }
        }

        // Every branch that does not return above ends here.
        finish()
    }

    private fun closeActivity() {
        // Passing 0 for both animations removes the exit transition.
        finish()
        overridePendingTransition(0, 0)
    }
}
