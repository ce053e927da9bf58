/*
 * Lets position events through only while the comic reader activity is not finishing. On new
 * reader metrics, it hides the last-page view when auto-next-book is enabled, otherwise creates
 * it, and then refreshes the page adapter so the pager picks up the change.
 */
package app.storage

import com.jalvinor.books.viewer.reader.BookPosition
import com.jalvinor.books.viewer.reader.ReaderMetrics
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import functions.Predicate
import functions.ValueConsumer

internal class AutoNextEventHandler(private val activity: ComicBookReaderActivity) : Predicate<BookPosition>, ValueConsumer<ReaderMetrics> {
    override fun test(event: BookPosition): Boolean {
        return !activity.isFinishing
    }

    override fun accept(metrics: ReaderMetrics) {
        if (activity.settings.isAutoNextBookEnabled) {
            activity.hideLastPageView()
        } else {
            activity.createLastPageView()
        }
        activity.pageView().adapter.notifyDataSetChanged()
    }
}
