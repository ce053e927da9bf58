/*
 * Returns the target of one plain transition, chosen by kind, for the states configured in
 * StateMachineConfigurer. Each branch casts the state and event to the pair it was registered for,
 * so a kind attached to another pair throws ClassCastException. Kinds 0 and 11 move forward along
 * the posting steps, 6 moves to status checking, 3 moves to loading and 2 stays in status
 * checking. Every other kind returns to IdleState.
 */
package app.library

import com.tinder.StateMachine

class TransitionHandler(
    @JvmField val builder: ShelfSyncStateBuilder,
    @JvmField val kind: Int
) : Function2<Any, Any, StateMachine.Graph.State.TransitionTo<Any, Any>> {
    override fun invoke(s: Any, e: Any): StateMachine.Graph.State.TransitionTo<Any, Any> {
        return when (kind) {
            0 -> {
                s as CleanupState
                e as ShelvesFetchedEvent
                // Cleanup has finished, so shelf operations are posted next.
                with(builder) { s.transitionTo(ShelvesOperationPostingState.INSTANCE) }
            }
            1 -> {
                s as CleanupState
                e as SyncStartEvent
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
            2 -> {
                s as OperationStatusCheckingState
                e as HasUndoneEvent
                // The machine stays in status checking while undone operations remain.
                with(builder) { s.transitionTo(OperationStatusCheckingState.INSTANCE) }
            }
            3 -> {
                s as OperationStatusCheckingState
                e as NoUndoneEvent
                // With no undone operations left, the machine moves on to fetching shelves.
                with(builder) { s.transitionTo(LoadAndOverwriteState.INSTANCE) }
            }
            4 -> {
                s as OperationStatusCheckingState
                e as ErrorEvent
                // An error ends the run; the enter action of IdleState then completes the scope
                // and drops the listener.
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
            5 -> {
                s as OperationStatusCheckingState
                e as SyncStartEvent
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
            6 -> {
                s as BooksOperationPostingState
                e as ChangeEvent
                // Books have been posted, so the status of undone operations is checked next.
                with(builder) { s.transitionTo(OperationStatusCheckingState.INSTANCE) }
            }
            7 -> {
                s as BooksOperationPostingState
                e as ErrorEvent
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
            8 -> {
                s as BooksOperationPostingState
                e as SyncStartEvent
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
            9 -> {
                s as LoadAndOverwriteState
                e as ErrorEvent
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
            10 -> {
                s as LoadAndOverwriteState
                e as SyncStartEvent
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
            11 -> {
                s as ShelvesOperationPostingState
                e as ShelfChangedEvent
                // Shelves have been posted, so book operations follow.
                with(builder) { s.transitionTo(BooksOperationPostingState.INSTANCE) }
            }
            12 -> {
                s as ShelvesOperationPostingState
                e as ErrorEvent
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
            else -> {
                // Kind 13 and any unlisted kind land here.
                s as ShelvesOperationPostingState
                e as SyncStartEvent
                with(builder) { s.transitionTo(IdleState.INSTANCE) }
            }
        }
    }
}
