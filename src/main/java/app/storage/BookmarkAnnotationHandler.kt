package app.storage

import com.jalvinor.books.viewer.reader.BookPosition
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import functions.Predicate

internal class BookmarkAnnotationHandler(private val activity: ComicBookReaderActivity) : Predicate<BookPosition> {
    /**
     * Only events for the open book get through.
     */
    override fun test(event: BookPosition): Boolean {
        return event.bookId == activity.book.bookId
    }
}
