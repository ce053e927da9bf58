package app.library

import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import java.util.ArrayList

class RealmCallbackHandler(
    @JvmField val viewModel: AppLazyHolder,
    @JvmField val kind: Int,
) : io.realm.c0_2, io.realm.b0_2, io.realm.a0_2 {
    public override fun onSuccess() {
        when (kind) {
            1 -> {
                viewModel.stateMachine.L0(ShelvesFetchedEvent)
            }
            3 -> {
                viewModel.postShelvesOperations()
            }
            5 -> {
                viewModel.stateMachine.L0(RetryEvent)
            }
            7 -> {
                val machine = viewModel.stateMachine
                machine.L0(if (viewModel.undoneOperations.isEmpty()) NoUndoneEvent else HasUndoneEvent)
            }
            else -> {
                viewModel.postBooksOperations()
            }
        }
    }

    public override fun j(realm: io.realm.d0_2) {
        // Transaction body: prunes operations older than 180 days, plus everything tied to shelves
        // added in that window.
        val query = AppLazyHolder.operationsOf(realm).g()
        // 180 days in seconds
        val threshold = (System.currentTimeMillis() / 1000) - 15552000
        // revision earlier than the threshold
        val baseRealm = query.a
        // The Realm must be checked before the raw query predicate is added.
        baseRealm.m()
        val mapping = baseRealm.a0().e
        query.b.i(mapping, "revision", io.realm.e0_2.f(threshold))
        val old = query.findAll()
        val addQuery = old.g()
        addQuery.f("actionType", "add_shelf")
        addQuery.d("isRenaming", java.lang.Boolean.FALSE)
        val added = addQuery.findAll()
        // The UUIDs are taken before old is deleted, because the result objects become invalid
        // after deletion.
        val uuids = ArrayList<String?>(added.size)
        for (o in added) uuids.add((o as ShelfOperation).shelfUuid)
        old.c()
        val byUuid = AppLazyHolder.operationsOf(realm).g()
        // Deletes all operations for shelves whose add is pruned, including newer ones, so none
        // point at a missing shelf.
        byUuid.j("shelfUuid", uuids.toTypedArray())
        byUuid.findAll().c()
        val byUnit = AppLazyHolder.operationsOf(realm).g()
        // Operations with unitId -1 are always removed, whatever their age.
        byUnit.e("unitId", -1)
        byUnit.findAll().c()
    }

    public override fun onError(e: Throwable) {
        when (kind) {
            // Every kind hands errors to the same handler.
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
