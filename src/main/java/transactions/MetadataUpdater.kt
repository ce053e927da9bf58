package transactions

import app.library.AppComponentFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.api.DownloadApi
import io.realm.Realm

/**
 * Stores a book's DRM type and version from its download metadata. [kind] is the number the caller
 * gives this transaction; it does not change what it does.
 */
class MetadataUpdater(
    @Suppress("unused") private val kind: Int,
    private val bookId: String,
    private val metadata: DownloadApi.DrmMetadata,
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // The book must already exist in the realm; a missing id throws rather than creating a
        // record.
        val book = requireNotNull(AppComponentFactory.findBookById(realm, bookId))
        book.drmType = metadata.drmType
        book.drmVersion = metadata.drmVer
        // Only an "unknown" format is overwritten, falling back to "unknown" if the metadata has
        // none, and the case is reported to Crashlytics either way.
        if (book.format == "unknown") {
            book.format = metadata.metadata?.format ?: "unknown"
            FirebaseCrashlytics.getInstance().recordException(Exception("format was UNKNOWN for bookId=$bookId"))
        }
    }
}
