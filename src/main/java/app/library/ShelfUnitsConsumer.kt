/*
 * Handles the list of book units fetched during shelf sync. With no pending or undone shelf
 * operations, it copies each unit's type, title and total count onto the shelf books under that
 * unit id, then overwrites the stored shelves in an async Realm transaction; otherwise it skips
 * the overwrite and ends the sync.
 */
package app.library

import analytics.AnalyticsLogger
import callbacks.ValueConsumer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.ShelfBook

@Suppress("UNCHECKED_CAST")
internal class ShelfUnitsConsumer(
    private val shelfSync: AppLazyHolder,
    private val booksByShelf: Map<String, Any?>,
    private val booksByUnitId: Map<Int, Map<String, ShelfBook>>
) : ValueConsumer<Any> {
    override fun accept(it: Any) {
        val units = it as List<LibraryApi.BooksUnits.Unit>
        if (!shelfSync.hasPendingOperations && shelfSync.undoneOperations.isEmpty()) {
            for (unit in units) {
                // Units with no books in this sync are skipped.
                val books = booksByUnitId[unit.id]?.values
                if (books != null) {
                    for (book in books) {
                        book.unitType = unit.type
                        book.unitTitle = unit.title
                        book.unitCount = unit.totalCount
                    }
                }
            }
            // The shelf values are copied into a list before being handed to the transaction.
            val shelves = booksByShelf.values.toList()
            if (shelfSync.hasPendingOperations || !shelfSync.undoneOperations.isEmpty()) {
                FirebaseCrashlytics.getInstance()
                    .recordException(Throwable("Non-synchronized shelf operation is remained on overwriting stage."))
            }
            shelfSync.repository.realm.executeTransactionAsync(
                ShelfOverwriteTransaction(shelves),
                RealmCallbackHandler(shelfSync, 5),
                RealmCallbackHandler(shelfSync, 6)
            )
            return
        }

        // Reached only while operations remain; a listener, if set, gets DeferredAction(2) on the
        // main scheduler before the sync is reported completed.
        if (AppLazyHolder.listener != null) {
            AnalyticsLogger.mainScheduler().scheduleDirect(DeferredAction(2))
        }

        AnalyticsLogger.onSyncCompleted()
    }
}
