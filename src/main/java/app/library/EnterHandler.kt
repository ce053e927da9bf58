/*
 * Supplies the onEnter action for each sync state, picked by kind, so each state starts its own
 * work when it is entered. Network results are observed on the shared scheduler and scoped to
 * terminatedSubject, so completing that subject on entering IdleState disposes them. Results go to
 * consumer classes and errors go to handleError. The Realm cleanup in the last branch reports its
 * outcome back through RealmCallbackHandler.
 */
package app.library

import autodispose2.AutoDispose
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import com.jalvinor.books.viewer.common.AuthManager
import threading.SchedulerProvider
import java.util.ArrayList

class EnterHandler(
    @JvmField val viewModel: AppLazyHolder,
    @JvmField val kind: Int,
) : Function2<Any, Any, Unit> {
    override fun invoke(state: Any, transition: Any) {
        val outer = viewModel
        when (kind) {
            0 -> {
                state as OperationStatusCheckingState
                transition as StateTransition
                // When not logged in this sends SyncStartEvent, which from this state leads to
                // IdleState.
                if (AuthManager.isLoggedIn()) {
                    val operations = outer.undoneOperations.createSnapshot()
                    // An empty snapshot skips the request and sends NoUndoneEvent, which moves on
                    // to LoadAndOverwriteState.
                    if (operations.isNotEmpty()) {
                        val service = LibraryApi.shelfSyncService
                        val list = ArrayList<Int>(operations.size)
                        // Each operation must have an id; a null id throws here.
                        for (op in operations) list.add((op as ShelfOperation).id!!)
                        val req = LibraryApi.ShelfSyncOperationsStatusRequest(list)
                        val single = service.checkOperationsStatus(req)
                        val observed = single.observeOn(SchedulerProvider.observeScheduler())
                        // This throws if the InitEvent setup has not set the subject yet.
                        val scope = outer.terminatedSubject
                            ?: throw UninitializedPropertyAccessException("lateinit property terminatedSubject has not been initialized")
                        observed.to(AutoDispose.autoDisposable(scope)).subscribe(
                            OperationsStatusConsumer(outer),
                            { outer.handleError(it) },
                        )
                    } else {
                        outer.stateMachine.transition(NoUndoneEvent)
                    }
                } else {
                    outer.stateMachine.transition(SyncStartEvent)
                }
            }
            1 -> {
                state as BooksOperationPostingState
                transition as StateTransition
                outer.postBooksOperations()
            }
            2 -> {
                state as IdleState
                transition as StateTransition
                val scope = outer.terminatedSubject
                // Completing the scope ends every subscription bound to it through AutoDispose;
                // nothing happens if no subject was set.
                scope?.onComplete()
                // This pairs with the listener added on InitEvent, so the next InitEvent does not
                // stack a second one.
                outer.shelfOperations.removeAllChangeListeners()
            }
            3 -> {
                state as LoadAndOverwriteState
                transition as StateTransition
                val observable = LibraryApi.shelfSyncService.getShelves()
                val observed = observable.observeOn(SchedulerProvider.observeScheduler())
                val scope = outer.terminatedSubject
                    ?: throw UninitializedPropertyAccessException("lateinit property terminatedSubject has not been initialized")
                observed.to(AutoDispose.autoDisposable(scope)).subscribe(ShelvesConsumer(outer), { outer.handleError(it) })
            }
            4 -> {
                state as ShelvesOperationPostingState
                transition as StateTransition
                outer.postShelvesOperations()
            }
            else -> {
                state as CleanupState
                transition as StateTransition
                val store = outer.store
                // Kind 0 runs the cleanup transaction on a background Realm, kind 1 sends
                // ShelvesFetchedEvent on success, and kind 2 passes failures to handleError.
                store.realm.executeTransactionAsync(RealmCallbackHandler(viewModel = outer, kind = 0), RealmCallbackHandler(viewModel = outer, kind = 1), RealmCallbackHandler(viewModel = outer, kind = 2))
            }
        }
    }
}
