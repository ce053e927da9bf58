/*
 * Builds the two transitions that need side effects, picked by kind: InitEvent in IdleState and
 * RetryEvent in LoadAndOverwriteState.
 */
package app.library

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.EmptyMarkerFour
import com.tinder.StateMachine
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.OrderedRealmCollectionChangeListener

class SetupHandler(
    @JvmField val viewModel: AppLazyHolder,
    @JvmField val builder: ShelfSyncStateBuilder,
    @JvmField val kind: Int,
) : Function2<Any, Any, StateMachine.Graph.State.TransitionTo<Any, Any>> {
    override fun invoke(s: Any, e: Any): StateMachine.Graph.State.TransitionTo<Any, Any> {
        return when (kind) {
            0 -> {
                s as IdleState
                e as InitEvent
                val subject = CompletableSubject.create()
                val outer = viewModel
                // Each run gets a fresh scope. The enter actions of later states throw without it,
                // and entering IdleState completes it.
                outer.terminatedSubject = subject
                val realm = outer.shelfOperations
                // This listener is removed again when IdleState is entered.
                realm.addChangeListener(OrderedRealmCollectionChangeListener { _, changes -> outer.onOperationsChanged(changes) })
                with(builder) { s.transitionTo(CleanupState.INSTANCE) }
            }
            else -> {
                s as LoadAndOverwriteState
                e as RetryEvent
                // Posts EmptyMarkerFour only when a token exists and the store has no items;
                // either way the machine returns to IdleState.
                if (AuthManager.getAccessToken() != null && viewModel.store.loadItems().isEmpty()) {
                    RxBus.post(EmptyMarkerFour())
                }
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
        }
    }
}
