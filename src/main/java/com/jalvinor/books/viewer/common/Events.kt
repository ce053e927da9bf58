/*
 * Groups small payload classes, each describing one kind of app notification such as library sync,
 * downloads, shelves, errors or intents. The outer class is abstract with a protected constructor,
 * so it works only as a namespace. ResultEvent and IntentEvent each hold a mutable isHandled flag
 * that starts false.
 */
package com.jalvinor.books.viewer.common

import android.content.Intent
import android.graphics.Point
import com.jalvinor.books.viewer.common.library.shelf.Shelf
import com.jalvinor.books.viewer.common.library.book.download.DownloadCountStatus
import com.jalvinor.books.viewer.common.library.models.Book

abstract class Events protected constructor() {

    @Suppress("unused")
    open class BaseEvent

    class LibrarySyncEvent : BaseEvent()

    @Suppress("unused")
    class LibraryRefreshEvent

    class UserShelfEvent(val shelf: Shelf)

    class DownloadCountEvent(val countStatus: DownloadCountStatus)

    /**
     * The protected constructor means only subclasses can be created, and ErrorEvent is the one
     * concrete form here.
     */
    abstract class ResultEvent protected constructor(val code: Int, val message: String, val description: String, val extra: Int) {
        @Suppress("unused")
        var isHandled: Boolean = false
    }

    class ErrorEvent(code: Int, message: String, description: String, extra: Int) :
        ResultEvent(code, message, description, extra)

    class BookIdEvent(val bookId: String)

    @Suppress("unused")
    class BookEvent(val book: Book)

    class DownloadStartEvent

    class DownloadStopEvent

    class BooksInvalidatedEvent(val invalidatedBooks: List<Book>)

    class CountEvent(val count: Int)

    /**
     * Only bookId, seriesId and searchType must be given; the rest default to false or null.
     */
    @Suppress("unused")
    class SeriesBookSearchEvent(
        val bookId: String?,
        val seriesId: String?,
        val searchType: Book.SeriesBookSearchType,
        val isExclusive: Boolean = false,
        val minWidth: Float? = null,
        val maxWidth: Float? = null,
        val position: Point? = null,
        val from: Book.SeriesBookFrom? = null
    )

    class SearchStartedEvent

    class ReloadEvent

    /**
     * Both fields are private, so code receiving this event cannot read the shelf or position.
     */
    class ShelfPositionEvent(private val shelf: Shelf, private val position: Int)

    open class ShelfEvent(val shelf: Shelf)

    /**
     * Since it extends ShelfEvent, any code that accepts a ShelfEvent also accepts this.
     */
    class ShelfChangedEvent(shelf: Shelf): ShelfEvent(shelf)

    class ShelfSortedEvent

    class IntentEvent(val intent: Intent) {
        var isHandled: Boolean = false
    }

    class LibraryClearedEvent

    class SettingsChangedEvent

    enum class Status {
        START, CHANGE, FINISH
    }
}
