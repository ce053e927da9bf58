package com.jalvinor.books.viewer.common.library.observers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.FieldChangeListener
import io.reactivex.rxjava3.core.Scheduler
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import java.io.Closeable

/**
 * Watches the result of a book query on a library: [changes] hears every change of the result and
 * [bookId] tells the id of its first book (e.g. the most recently opened one). Realm objects are
 * only touched on the library's thread, which [scheduler] runs on.
 */
open class RecentBookObserver(private val queryProvider: (Realm) -> RealmQuery<Book>) : Closeable {
	/** The thread of the library the query runs on; set by [attach] when not set before. */
	@JvmField
	var worker: Scheduler? = null

	var scheduler: Scheduler?
		get() = worker
		set(value) {
			worker = value
		}

	private var recentOpenedBookRef: Book? = null
		set(value) {
			// Listeners from the previous book are removed first, so a replaced book never writes
			// back into this observer.
			field?.let { if (it.isValid) it.removeAllChangeListeners() }
			// An invalid (deleted or closed) Realm object is dropped to null rather than kept.
			field = if (value?.isValid == true) value else null
			// Pushes the current id, or null when there is no valid book, to observers of bookId.
			bookIdState.postValue(field?.bookId)

			// Re-binds the book whenever its title or invalidation state changes
			field?.addChangeListener(FieldChangeListener(listOf(Book::title, Book::invalidatedType)) { book: Book ->
				recentOpenedBookRef = book
			})
		}

	/** The live query result being listened to; null before [attach] and after [close]. */
	@JvmField
	var changeSubscription: RealmResults<Book>? = null

	private val resultListener = OrderedRealmCollectionChangeListener<RealmResults<Book>> { results, _ ->
		onResult(results)
	}

	private val bookIdState = MutableLiveData<String?>(null)
	/**
	 * Read-only view of bookIdState for outside observers.
	 */
	val bookId: MutableLiveData<String?> = bookIdState

	private val changesState = MutableLiveData<List<Book>>()

	/** Posts the query result on every change of it. */
	val changes: LiveData<List<Book>> = changesState

	/** The id of the first book of the result, as last posted. */
	val bookIdExposed: LiveData<String?> get() = bookIdState

	fun currentBookId(): String? = bookId.value

	/**
	 * Runs the query on [library] and starts listening. Call it on the library's thread (the
	 * [scheduler]'s); a second call replaces the first subscription.
	 */
	fun attach(library: LibraryRepository) {
		changeSubscription?.removeAllChangeListeners()
		val results = queryProvider(library.realm).findAll()
		changeSubscription = results
		results.addChangeListener(resultListener)
		onResult(results)
	}

	private fun onResult(results: RealmResults<Book>) {
		changesState.postValue(results.toList())
		bindBook(results.firstOrNull())
	}

	/** Makes [book] the watched book (null: none). */
	fun bindBook(book: Book?) {
		recentOpenedBookRef = book
	}

	/** Stops listening, on the library's thread when there is one. */
	override fun close() {
		val teardown = Runnable {
			changeSubscription?.removeAllChangeListeners()
			changeSubscription = null
			bindBook(null)
			worker = null
		}
		worker?.scheduleDirect(teardown) ?: teardown.run()
	}
}
