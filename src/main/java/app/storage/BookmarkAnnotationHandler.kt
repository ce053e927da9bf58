/*
 * Accepts position events only for the book open in the comic reader, and hands each received
 * bookmark annotation to the activity's sync controller, doing nothing when that controller is
 * null.
 */
package app.storage

import com.jalvinor.books.viewer.reader.BookPosition
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import functions.Predicate
import functions.ValueConsumer

internal class BookmarkAnnotationHandler(private val activity: ComicBookReaderActivity) : Predicate<BookPosition>, ValueConsumer<Annotation> {
    override fun test(event: BookPosition): Boolean {
        return event.bookId == activity.book.bookId
    }

    override fun accept(annotation: Annotation) {
        activity.syncController?.updateBookmark(annotation)
    }
}
