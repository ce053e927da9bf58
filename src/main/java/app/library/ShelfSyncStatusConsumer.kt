/*
 * Handles a shelf-sync status response: operations in any status other than undone are deleted
 * from the local queue asynchronously. If none qualify, the sync state machine moves on according
 * to whether undone operations remain.
 */
package app.library

import com.jalvinor.books.viewer.api.LibraryApi
import functions.Consumer

class ShelfSyncStatusConsumer : Consumer<Any> {
    private val synchronizer: ShelfSyncManager

    constructor(synchronizer: ShelfSyncManager) {
        this.synchronizer = synchronizer
    }

    override fun accept(shelfSyncOperationsStatusResponse: Any) {
        // Statuses done, undone and failed with ids 1, 2 and 3 give [1, 3].
        val statuses = (shelfSyncOperationsStatusResponse as LibraryApi.ShelfSyncOperationsStatusResponse).operationsStatus.filter { it.status != "undone" }.map { it.id }

        if (statuses.isNotEmpty()) {
            synchronizer.repository.realm.executeTransactionAsync(
                BookIdsRequest(BookIdsRequest.Kind.SHELF_ERROR_IDS, statuses),
                RealmCallbackHandler(synchronizer, 7),
                RealmCallbackHandler(synchronizer, 8)
            )
        } else {
            synchronizer.stateMachine.transition(if (synchronizer.undoneOperations.isNotEmpty()) HasUndoneEvent else NoUndoneEvent)
        }
    }
}
