package com.jalvinor.books.viewer.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.library.LibraryRepository
import autodispose2.ScopeProvider
import com.jalvinor.books.viewer.common.activity.InAppCheckoutActivity
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.comic.webtoon.WebtoonReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.pdf.PDFReaderActivity

/**
 * Opens books in their reader: a downloaded book at once, another one after its download, and a
 * book of the library by its id. [openFrom] tells the reader and the analytics where the book
 * was opened; [extras] go to the reader.
 */
class BookOpener(
    context: Context,
    val scope: ScopeProvider = ScopeProvider.UNBOUND,
    var openFrom: String? = null,
    val initialLocation: String? = null,
    val isFreeBook: Boolean = false,
    val followSeries: Boolean = false,
    val extras: Bundle? = null,
) {
    /** The form with the flags of omitted arguments, one bit per parameter from the context on. */
    constructor(
        context: Context,
        scope: ScopeProvider?,
        openFrom: String?,
        initialLocation: String?,
        isFreeBook: Boolean,
        followSeries: Boolean,
        extras: Bundle?,
        omitted: Int,
    ) : this(
        context,
        if (omitted and 2 != 0 || scope == null) ScopeProvider.UNBOUND else scope,
        if (omitted and 4 != 0) null else openFrom,
        if (omitted and 8 != 0) null else initialLocation,
        omitted and 16 == 0 && isFreeBook,
        omitted and 32 == 0 && followSeries,
        if (omitted and 64 != 0) null else extras,
    )

    val context: Context = context

    /** The order type the checkout starts from. */
    val lastOrderType: String? get() = initialLocation

    /** Downloads start at once rather than through the download queue. */
    var useCache = true

    /** Where the book is opened from, as the reader and the analytics name it. */
    var openBookFrom: String?
        get() = openFrom
        set(value) {
            openFrom = value
        }

    /** The service type of the book being opened (e.g. "rent"), passed to the reader. */
    var serviceType: String? = null

    /** Extras the reader gets besides [extras]; callers add to it before opening. */
    val bundle: Bundle = Bundle()

    /** A book the library lacks is downloaded at once instead of being looked up first. */
    var autoDownload: Boolean = false

    /** Opens the downloaded book, or downloads it first. */
    fun openBook(book: Book) = openBook(book, false)

    /** Downloads the book (again when [force]); the reader opens when it is done. */
    fun download(bookId: String, force: Boolean) = startDownload(bookId, force)

    /** Opens the downloaded book, or downloads it first when it is not (or [needToDownload]). */
    fun openBook(book: Book, needToDownload: Boolean) {
        if (needToDownload || !book.isDownloaded) {
            startDownload(book.bookId, needToDownload)
        } else {
            onBookSelected(book)
        }
    }

    /** Opens the book, from its download or, with [streaming], streamed by the reader. */
    fun open(book: Book, streaming: Boolean) {
        if (streaming) launchReader(book, true) else openBook(book, false)
    }

    /** Opens the library's book of that id; a book the library lacks is downloaded. */
    @JvmOverloads
    fun openBook(bookId: String, isStreaming: Boolean = false) {
        LibraryRepository.getInstance().use { repository ->
            val book = repository.getBook(bookId)
            when {
                book != null -> open(book, isStreaming && !book.isDownloaded)
                else -> startDownload(bookId, false)
            }
        }
    }

    @JvmOverloads
    fun openBookById(bookId: String, forceSelectMainFormat: Boolean = false, isStreaming: Boolean = false) =
        openBook(bookId, isStreaming)

    /** Opens a book of the user's library; [onResult] tells whether it could be opened. */
    fun openUserBook(bookId: String, needsOpenBook: Boolean, onResult: (Boolean) -> Unit) {
        if (!AuthManager.isLoggedIn()) {
            onResult(false)
            return
        }
        if (needsOpenBook) openBook(bookId) else startDownload(bookId, false)
        onResult(true)
    }

    /** The book was chosen: its reader starts. */
    fun onBookSelected(book: Book) = launchReader(book, false)

    fun startDownloadWithProgress(bookId: String) = startDownload(bookId, true)

    /** Downloads the book again when [force]; the reader opens from the library afterwards. */
    fun fetchMetadata(bookId: String, force: Boolean, onFetched: () -> Unit) {
        startDownload(bookId, force)
        onFetched()
    }

    private fun startDownload(bookId: String, force: Boolean) = DownloadAction(bookId, force, this).invoke()

    private fun launchReader(book: Book, streaming: Boolean) {
        val readerClass = readerClassOf(book)
        if (readerClass == null) {
            Toast.makeText(context, "이 작품은 열 수 없습니다.", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(context, readerClass)
            .putExtra("book_id", book.bookId)
            .putExtra("open_book_from", openFrom)
            .putExtra("is_streaming", streaming)
        initialLocation?.let { intent.putExtra("initial_location", it) }
        extras?.let { intent.putExtras(it) }
        serviceType?.let { intent.putExtra("service_type", it) }
        if (!bundle.isEmpty) intent.putExtras(bundle)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        finishOpening()
    }

    companion object {
        @Volatile
        private var checkoutResult: ((Boolean) -> Unit)? = null

        /** The reader of the book's format, or null for a format no reader shows. */
        @JvmStatic
        fun readerClassOf(book: Book): Class<out Activity>? = when (book.format) {
            "epub" -> EPubReaderActivity::class.java
            "bom" -> BomReaderActivity::class.java
            "pdf" -> PDFReaderActivity::class.java
            "comic" -> ComicBookReaderActivity::class.java
            "webtoon" -> WebtoonReaderActivity::class.java
            else -> null
        }

        /** Starts the purchase of the book; [onResult] hears whether the book may be opened. */
        @JvmStatic
        fun startCheckout(opener: BookOpener, bookId: String, onResult: (Boolean) -> Unit, fireCheckout: Boolean) {
            checkoutResult = onResult
            val intent = Intent(opener.context, InAppCheckoutActivity::class.java)
                .putExtra("checkout_book_id", bookId)
                .putExtra("checkout_last_order_type", opener.lastOrderType ?: "")
                .putExtra("open_book_from", opener.openFrom ?: "")
                .putExtra("fire_checkout", fireCheckout)
            if (opener.context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            opener.context.startActivity(intent)
        }

        @JvmStatic
        fun cancelCheckout() {
            checkoutResult = null
        }

        /** Ends an opening: a checkout that waited for it hears it went through. */
        @JvmStatic
        fun finishOpening() {
            checkoutResult?.invoke(true)
            checkoutResult = null
        }

        /** [openBook] with the flags of omitted arguments: bit 2 leaves out streaming. */
        @JvmStatic
        fun open(opener: BookOpener, bookId: String, isStreaming: Boolean, omitted: Int) =
            opener.openBook(bookId, omitted and 2 == 0 && isStreaming)
    }
}
