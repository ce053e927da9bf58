/*
 * Collects library helpers: an error handler that either retries later or marks the pending books
 * not_owner, an enabled-state filter, repository access and creation, and Realm queries for books.
 */
package app.library

import com.jalvinor.books.viewer.common.EnabledStateEvent
import com.jalvinor.books.viewer.common.library.models.Book
import functions.Predicate
import functions.ValueConsumer
import helpers.BillingErrorFilters
import io.realm.Realm
import io.realm.RealmResults
import io.realm.kotlin.where
import retrofit2.HttpException
import java.util.Calendar
import java.util.TimeZone

object BookQueries {
    // Retries after a minute on unexpected errors other than 404; otherwise marks the pending books as not owned.
    val errorConsumer: ValueConsumer<Throwable> = ValueConsumer { th: Throwable ->
        if (!BillingErrorFilters.isExpectedError(th)) {
            // A 404 HttpException, like an expected error, falls through to the status update
            // instead of retrying.
            if (th !is HttpException || th.code() != 404) {
                LibraryHelper.handlerLazy.value.postDelayed(ReadingNoteFragment(), 60000L)
                return@ValueConsumer
            }
        }
        LibraryHelper.library().updateBookStatus(
            LibraryHelper.pendingIds,
            "not_owner",
            null
        )
    }
    val bookFilter = Predicate<EnabledStateEvent> { obj -> obj.enabled }

    @JvmStatic
    val libraryRepository: LibraryRepository
        get() = LibraryRepository.instanceLazy.value

    @JvmStatic
    fun createLibrary(): LibraryRepository {
        // Each call opens a Realm with the shared configuration on the calling thread and wraps it
        // in a new repository.
        val realm = Realm.getInstance(LibraryRealmConfig.configuration)
        return LibraryRepository(realm)
    }

    @JvmStatic
    fun findDownloadedBooks(realm: Realm): RealmResults<Book> {
        // Far-future cutoff compared against the expiration date.
        val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Sets 2999-12-31 23:59:59 UTC; the milliseconds keep their current value.
        now[2999, Calendar.DECEMBER, 31, 23, 59] = 59
        val query = realm.where<Book>()
        query.d("isDownloaded", true)
        val baseRealm = query.a
        baseRealm.m()
        val keyPathMapping = baseRealm.a0().e
        query.b.d(keyPathMapping, "expDate", io.realm.e0_2.h(now.time))
        return query.findAll()
    }

    @JvmStatic
    fun findBookById(realm: Realm, bookId: String): Book? {
        return realm.where<Book>().f("bookId", bookId).h() as Book?
    }
}
