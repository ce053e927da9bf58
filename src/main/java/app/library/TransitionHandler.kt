package app.library

import kotlin.jvm.functions.Function2

/**
 * Transition actions for the shelf sync state machine; kind selects which state/event pair this
 * instance handles and must match the key it was registered under.
 */
class TransitionHandler(
    @JvmField val builder: com.tinder.d_2<*>,
    @JvmField val kind: Int
) : Function2<Any, Any, Any> {
    /**
     * The casts fail fast with ClassCastException if the handler is registered under a state or
     * event that differs from its kind.
     */
    override fun invoke(s: Any, e: Any): Any {
        return when (kind) {
            0 -> {
                // A completed cleanup moves on to posting shelf operations.
                s as CleanupState
                e as ShelvesFetchedEvent
                com.tinder.d_2.c(builder, s, ShelvesOperationPostingState)
            }
            1 -> {
                s as CleanupState
                e as SyncStartEvent
                // Every state handles SyncStartEvent by returning to IdleState, so a new sync
                // start always resets the machine.
                com.tinder.d_2.c(builder, s, IdleState)
            }
            2 -> {
                s as OperationStatusCheckingState
                e as HasUndoneEvent
                // HasUndoneEvent re-enters the same state, which reruns its enter action and polls
                // operation status again.
                com.tinder.d_2.c(builder, s, OperationStatusCheckingState)
            }
            3 -> {
                s as OperationStatusCheckingState
                e as NoUndoneEvent
                // No undone operations left means the server copy is loaded and overwrites local
                // data.
                com.tinder.d_2.c(builder, s, LoadAndOverwriteState)
            }
            4 -> {
                s as OperationStatusCheckingState
                e as ErrorEvent
                com.tinder.d_2.c(builder, s, IdleState)
            }
            5 -> {
                s as OperationStatusCheckingState
                e as SyncStartEvent
                com.tinder.d_2.c(builder, s, IdleState)
            }
            6 -> {
                s as BooksOperationPostingState
                e as ChangeEvent
                // Posting books leads to the status check, giving the order shelves, then books,
                // then status check.
                com.tinder.d_2.c(builder, s, OperationStatusCheckingState)
            }
            7 -> {
                s as BooksOperationPostingState
                e as ErrorEvent
                com.tinder.d_2.c(builder, s, IdleState)
            }
            8 -> {
                s as BooksOperationPostingState
                e as SyncStartEvent
                com.tinder.d_2.c(builder, s, IdleState)
            }
            9 -> {
                s as LoadAndOverwriteState
                e as ErrorEvent
                com.tinder.d_2.c(builder, s, IdleState)
            }
            10 -> {
                s as LoadAndOverwriteState
                e as SyncStartEvent
                com.tinder.d_2.c(builder, s, IdleState)
            }
            11 -> {
                s as ShelvesOperationPostingState
                e as ShelfChangedEvent
                com.tinder.d_2.c(builder, s, BooksOperationPostingState)
            }
            12 -> {
                s as ShelvesOperationPostingState
                e as ErrorEvent
                com.tinder.d_2.c(builder, s, IdleState)
            }
            else -> {
                // kind 13 and any unlisted kind land here, so only register kinds 0 to 13.
                s as ShelvesOperationPostingState
                e as SyncStartEvent
                com.tinder.d_2.c(builder, s, IdleState)
            }
        }
    }
}
