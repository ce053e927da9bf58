/*
 * Parses the page number from a location event and animates the bookmark on the displayed page it
 * matches. Only a match with the right page also updates the menu icon.
 */
package app.storage

import com.jalvinor.books.viewer.reader.LocationEvent
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import functions.ValueConsumer

internal class PageChangedHandler(private val activity: ComicBookReaderActivity) : ValueConsumer<LocationEvent> {
    override fun accept(event: LocationEvent) {
        val pageNumber = activity.parseLocation((event.location as Int).toString())
        val leftPageNumber = activity.getLeftPageNumber()

        // The left page is checked first, so if both sides report the same number, only the left
        // bookmark animates.
        when (pageNumber) {
            leftPageNumber -> activity.animateBookmark(ReaderLayout.Bookmark.LEFT, event.enabled)
            activity.getRightPageNumber() -> {
                activity.animateBookmark(ReaderLayout.Bookmark.RIGHT, event.enabled)
                activity.updateMenuIcon(event.enabled)
            }
        }
    }
}
