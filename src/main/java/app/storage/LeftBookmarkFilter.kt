/*
 * Passes only bookmark selection events that concern the left-hand bookmark of the reader layout.
 */
package app.storage

import com.jalvinor.books.viewer.reader.BookmarkSelection
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import functions.Predicate

internal object LeftBookmarkFilter : Predicate<BookmarkSelection> {
    override fun test(event: BookmarkSelection): Boolean {
        return event.which == ReaderLayout.Bookmark.LEFT
    }
}
