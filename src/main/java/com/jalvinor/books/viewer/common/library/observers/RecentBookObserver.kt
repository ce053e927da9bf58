package com.jalvinor.books.viewer.common.library.observers

import androidx.lifecycle.N_2
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.FieldChangeListener
import io.reactivex.rxjava3.core.Scheduler
import io.realm.J0_2
import io.realm.Realm
import io.realm.RealmQuery
import java.io.Closeable

class RecentBookObserver(private val queryProvider: (Realm) -> RealmQuery<Book>) : Closeable {
	private var worker: Scheduler? = null
	private var recentOpenedBookRef: Book? = null
		set(value) {
			// Listeners from the previous book are removed first, so a replaced book never writes
			// back into this observer.
			field?.let { it.removeAllChangeListeners() }
			// An invalid (deleted or closed) Realm object is dropped to null rather than kept.
			field = if (value?.isValid == true) value else null
			// Pushes the current id, or null when there is no valid book, to observers of bookId.
			bookIdState.k(field?.bookId)

			// Re-binds the book whenever its title or invalidation state changes
			field?.addChangeListener(FieldChangeListener(listOf(Book::title, Book::invalidatedType)) { book: Book ->
				recentOpenedBookRef = book
			})
		}
	private var changeSubscription: J0_2? = null

	private val bookIdState = N_2<String?>(null)
	/**
	 * Read-only view of bookIdState for outside observers.
	 */
	val bookId: N_2<String?> = bookIdState

	override fun close() {
		// Detaches the book listeners on the scheduler's thread
		worker?.scheduleDirect { recentOpenedBookRef = null }
	}
}
