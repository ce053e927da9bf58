/*
 * On a bookmark state result, shows the bookmark markers for the stored left and right page
 * numbers and sets the comic reader's menu icon to the reported bookmarked state.
 */
package app.storage

import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import functions.ValueConsumer

internal class BookmarkStateConsumer(private val activity: ComicBookReaderActivity, private val leftPage: Int, private val rightPage: Int) : ValueConsumer<Boolean> {
    override fun accept(bookmarked: Boolean) {
        ComicBookReaderActivity.showBookmarkPage(activity, ReaderLayout.Bookmark.LEFT, leftPage)
        ComicBookReaderActivity.showBookmarkPage(activity, ReaderLayout.Bookmark.RIGHT, rightPage)
        activity.updateMenuIcon(bookmarked)
    }
}
