/*
 * Shows a bookmark change on one side of the reader layout, animated in scroll mode and otherwise
 * by setting that bookmark's visibility to the received state.
 */
package app.storage

import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import functions.ValueConsumer

internal class BookmarkUpdateConsumer(private val activity: ComicBookReaderActivity, private val bookmark: ReaderLayout.Bookmark) : ValueConsumer<Boolean> {
    override fun accept(bookmarked: Boolean) {
        if (activity.getPageView().scrollMode) activity.animateBookmark(bookmark, bookmarked)
        else activity.readerLayout.setBookmarkVisible(bookmark, bookmarked)
    }
}
