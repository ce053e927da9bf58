/*
 * Library helpers: the error handler of the ownership check, a filter on enabled events, and
 * creation and queries of the library repository. The error handler either reposts the check or
 * marks the pending books as not owned.
 */
package app.library

import com.jalvinor.books.viewer.common.EnabledFlag as EnabledStateEvent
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

object AppComponentFactory {
    // Retries after a minute on unexpected errors other than 404; otherwise marks the pending books as not owned.
    val errorConsumer: ValueConsumer<Throwable> = ValueConsumer { th: Throwable ->
        if (!BillingErrorFilters.isExpectedError(th)) {
            // An expected error, or an HTTP 404, falls through and marks the books as not_owner.
            // Any other error, such as an HTTP 500, posts a DeferredInitRunner after 60000 ms and
            // leaves the books unmarked.
            if (th !is HttpException || th.code() != 404) {
                LibraryHelper.handlerLazy.value.postDelayed(DeferredInitRunner(), 60000L)
                return@ValueConsumer
            }
        }
        LibraryHelper.library().changeInvalidatedType(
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
    fun create(): LibraryRepository {
        val realm = Realm.getInstance(LibraryRealmHolder.configuration)
        return LibraryRepository(realm)
    }

    @JvmStatic
    fun findDownloadedBooks(realm: Realm): RealmResults<Book> {
        // Far-future cutoff compared against the expiration date.
        val now = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        now[2999, Calendar.DECEMBER, 31, 23, 59] = 59
        val query = realm.where<Book>()
        query.equalTo("isDownloaded", true)
        query.lessThanOrEqualTo("expDate", now.time)
        return query.findAll()
    }

    @JvmStatic
    fun findBookById(realm: Realm, bookId: String): Book? {
        return realm.where<Book>().equalTo("bookId", bookId).findFirst()
    }
}
