/*
 * A Realm transaction that stores a book's reading progress and last location; any type other than
 * 0 also stamps the open date with the current time and returns the book to the recent list.
 */
package app.library

import com.jalvinor.books.viewer.common.library.models.Book
import io.realm.Realm
import java.util.Date

class ReadingProgressTransaction(
    private val bookId: String,
    private val progress: Int,
    private val location: String?,
    private val type: Int
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // Type 0 updates the position only, while type 1 or any other value also sets lastOpenDate
        // to now and clears isHiddenInRecentBooks; a missing book leaves the realm unchanged.
        when (type) {
            0 -> {
                val book: Book? = AppComponentFactory.findBookById(realm, bookId)
                if (book != null) {
                    book.readingProgress = progress
                    book.recentLocation = location
                }
            }
            else -> {
                val book: Book? = AppComponentFactory.findBookById(realm, bookId)
                if (book != null) {
                    book.readingProgress = progress
                    book.recentLocation = location
                    book.lastOpenDate = Date()
                    book.isHiddenInRecentBooks = false
                }
            }
        }
    }
}
