package library

import android.content.Intent
import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.ContentsHomeRequest
import com.jalvinor.books.viewer.main.activity.RecentBooksActivity
import com.jalvinor.books.viewer.main.view.library.RecentBookBar

/**
 * Click listener of the recent-book bar: [kind] 0 opens the bound book, 1 opens the list of recent
 * books and 2 the contents home of the bound book's series (or of the book itself).
 */
class RecentBookClickListener(private val bar: RecentBookBar, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> bar.openRecentBook()
            1 -> view.context.startActivity(Intent(view.context, RecentBooksActivity::class.java))
            else -> {
                val book = bar.book ?: return
                if (!book.isValid) return
                RxBus.postSticky(ContentsHomeRequest(book.seriesId ?: book.bookId, "recent_book_bar", null))
            }
        }
    }
}
