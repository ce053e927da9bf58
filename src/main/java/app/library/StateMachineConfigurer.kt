/*
 * Describes the shelf sync graph for the state machine builder. Kind 0 sets IdleState as the
 * start, configures IdleState and CleanupState inline, and hands the other four states to nested
 * configurers of kinds 1 to 4. Those configurers attach each state's enter action and its
 * transitions. The normal run goes from Idle to Cleanup, shelves posting, books posting, status
 * checking and load and overwrite, then back to Idle on RetryEvent. SyncStartEvent in any state
 * but IdleState, and ErrorEvent in the posting, checking and loading states, lead straight to
 * IdleState.
 */
package app.library

import com.tinder.StateMachine

class StateMachineConfigurer(
    @JvmField val viewModel: AppLazyHolder,
    @JvmField val kind: Int,
) : Function1<Any, Unit> {
    override fun invoke(target: Any) {
        when (kind) {
            0 -> {
                target as StateMachine.GraphBuilder<Any, Any, Any>
                target.initialState(IdleState.INSTANCE)
                target.state(stateMatcher = anyOf(IdleState::class.java)) {
                    // IdleState reacts only to InitEvent, so any other event here, SyncStartEvent
                    // included, finds no transition.
                    onEnter(EnterHandler(viewModel = viewModel, kind = 2))
                    on(eventMatcher = anyOf(InitEvent::class.java), SetupHandler(viewModel, this, 0))
                }
                target.state(stateMatcher = anyOf(CleanupState::class.java)) {
                    // Enter kind 5 falls to the last branch of EnterHandler, the Realm cleanup,
                    // whose success sends ShelvesFetchedEvent.
                    onEnter(EnterHandler(viewModel = viewModel, kind = 5))
                    on(eventMatcher = anyOf(ShelvesFetchedEvent::class.java), TransitionHandler(this, 0))
                    on(eventMatcher = anyOf(SyncStartEvent::class.java), TransitionHandler(this, 1))
                }
                target.state(stateMatcher = anyOf(ShelvesOperationPostingState::class.java), StateMachineConfigurer(viewModel, 1))
                target.state(stateMatcher = anyOf(BooksOperationPostingState::class.java), StateMachineConfigurer(viewModel, 2))
                target.state(stateMatcher = anyOf(OperationStatusCheckingState::class.java), StateMachineConfigurer(viewModel, 3))
                target.state(stateMatcher = anyOf(LoadAndOverwriteState::class.java), StateMachineConfigurer(viewModel, 4))
                // Logs each transition under the ShelfSync tag.
                target.onTransition { android.util.Log.d("ShelfSync", it.toString()) }
            }
            1 -> {
                target as ShelfSyncStateBuilder
                // Entering posts shelf operations, and ShelfChangedEvent moves on to books
                // posting.
                target.onEnter(EnterHandler(viewModel = viewModel, kind = 4))
                target.on(eventMatcher = anyOf(ShelfChangedEvent::class.java), TransitionHandler(target, 11))
                target.on(eventMatcher = anyOf(ErrorEvent::class.java), TransitionHandler(target, 12))
                target.on(eventMatcher = anyOf(SyncStartEvent::class.java), TransitionHandler(target, 13))
            }
            2 -> {
                target as ShelfSyncStateBuilder
                // Entering posts book operations, and ChangeEvent moves on to status checking.
                target.onEnter(EnterHandler(viewModel = viewModel, kind = 1))
                target.on(eventMatcher = anyOf(ChangeEvent::class.java), TransitionHandler(target, 6))
                target.on(eventMatcher = anyOf(ErrorEvent::class.java), TransitionHandler(target, 7))
                target.on(eventMatcher = anyOf(SyncStartEvent::class.java), TransitionHandler(target, 8))
            }
            3 -> {
                target as ShelfSyncStateBuilder
                target.onEnter(EnterHandler(viewModel = viewModel, kind = 0))
                // HasUndoneEvent leads back to this same state.
                target.on(eventMatcher = anyOf(HasUndoneEvent::class.java), TransitionHandler(target, 2))
                target.on(eventMatcher = anyOf(NoUndoneEvent::class.java), TransitionHandler(target, 3))
                target.on(eventMatcher = anyOf(ErrorEvent::class.java), TransitionHandler(target, 4))
                target.on(eventMatcher = anyOf(SyncStartEvent::class.java), TransitionHandler(target, 5))
            }
            else -> {
                target as ShelfSyncStateBuilder
                target.onEnter(EnterHandler(viewModel = viewModel, kind = 3))
                target.on(eventMatcher = anyOf(ErrorEvent::class.java), TransitionHandler(target, 9))
                target.on(eventMatcher = anyOf(SyncStartEvent::class.java), TransitionHandler(target, 10))
                // RetryEvent goes through SetupHandler, which may post EmptyMarkerFour before
                // returning to IdleState.
                target.on(eventMatcher = anyOf(RetryEvent::class.java), SetupHandler(viewModel, target, 1))
            }
        }
    }
}
