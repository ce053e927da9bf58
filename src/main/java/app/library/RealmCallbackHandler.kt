/*
 * Serves as the transaction, success callback and error callback of an asynchronous Realm
 * transaction, with kind choosing what success does. The transaction prunes stale operations.
 * Success either advances the state machine or starts a posting step, and every error goes to
 * handleError.
 */
package app.library

import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import java.util.ArrayList

class RealmCallbackHandler(
    @JvmField val viewModel: AppLazyHolder,
    @JvmField val kind: Int,
) : io.realm.Realm.Transaction, io.realm.Realm.Transaction.OnSuccess, io.realm.Realm.Transaction.OnError {
    public override fun onSuccess() {
        when (kind) {
            1 -> {
                viewModel.stateMachine.transition(ShelvesFetchedEvent)
            }
            3 -> {
                viewModel.postShelvesOperations()
            }
            5 -> {
                viewModel.stateMachine.transition(RetryEvent)
            }
            7 -> {
                val machine = viewModel.stateMachine
                machine.transition(if (viewModel.undoneOperations.isEmpty()) NoUndoneEvent else HasUndoneEvent)
            }
            else -> {
                viewModel.postBooksOperations()
            }
        }
    }

    public override fun execute(realm: io.realm.Realm) {
        val query = AppLazyHolder.operationsOf(realm).where()
        // 180 days in seconds
        val threshold = (System.currentTimeMillis() / 1000) - 15552000
        // revision earlier than the threshold
        query.lessThan("revision", threshold)
        // With the clock at 1,700,000,000 s the threshold is 1,684,448,000, so an operation with
        // revision 1,684,000,000 is selected.
        val old = query.findAll()
        val addQuery = old.where()
        addQuery.equalTo("actionType", "add_shelf")
        addQuery.equalTo("isRenaming", java.lang.Boolean.FALSE)
        val added = addQuery.findAll()
        // Shelf uuids are copied out before the delete, because the removed objects can no longer
        // be read afterwards.
        val uuids = ArrayList<String?>(added.size)
        for (o in added) uuids.add(o.shelfUuid)
        old.deleteAllFromRealm()
        // Removes every remaining operation on those shelves, including newer ones, since their
        // add_shelf operation is gone.
        val byUuid = AppLazyHolder.operationsOf(realm).where()
        byUuid.`in`("shelfUuid", uuids.toTypedArray())
        byUuid.findAll().deleteAllFromRealm()
        val byUnit = AppLazyHolder.operationsOf(realm).where()
        // Operations with unitId -1 are removed regardless of age.
        byUnit.equalTo("unitId", -1)
        byUnit.findAll().deleteAllFromRealm()
    }

    public override fun onError(e: Throwable) {
        when (kind) {
            2, 4, 6 -> {
                viewModel.handleError(e)
            }
            8 -> {
                viewModel.handleError(e)
            }
            else -> {
                viewModel.handleError(e)
            }
        }
    }
}
