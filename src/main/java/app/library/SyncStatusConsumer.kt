/*
 * Receives the status of shelf sync operations and applies it in an async Realm transaction built
 * by MultiTypeCallback from the pending-operation flags and the response; RealmCallbackHandler
 * instances report success or failure.
 */
package app.library

import auth.MultiTypeCallback
import callbacks.ValueConsumer
import com.jalvinor.books.viewer.api.LibraryApi

internal class SyncStatusConsumer(private val shelfSync: AppLazyHolder, private val pendingOperations: ArrayList<Boolean>) : ValueConsumer<Any> {
    override fun accept(it: Any) {
        val response = it as LibraryApi.ShelfSyncOperationsStatusResponse
        shelfSync.repository.realm.executeTransactionAsync(
            MultiTypeCallback(shelfSync, 21, pendingOperations, response),
            RealmCallbackHandler(shelfSync, 9),
            RealmCallbackHandler(shelfSync, 10)
        )
    }
}
