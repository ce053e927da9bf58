package app.library

import com.jalvinor.books.viewer.reader.tts.TtsChunkTransform
import kotlin.jvm.functions.Function1

/**
 * Builds the state machine graph; kind 0 configures the root and the other kinds configure one
 * state each.
 */
class StateMachineConfigurer(
    @JvmField val viewModel: AppLazyHolder,
    @JvmField val kind: Int,
) : Function1<Any, Unit> {
    override fun invoke(target: Any) {
        when (kind) {
            0 -> {
                target as com.tinder.e_2
                // The machine starts in IdleState.
                target.a = IdleState
                run {
                    val key = com.tinder.f_2(IdleState::class.java)
                    val builder = com.tinder.d_2<Any>()
                    builder.b(EnterHandler(viewModel = viewModel, kind = 2))
                    val fn = SetupHandler(viewModel, builder, 0)
                    // From idle only InitEvent is accepted, so the first event sent has to be
                    // InitEvent.
                    builder.a(com.tinder.f_2(InitEvent::class.java), fn)
                    target.b.put(key, builder.a)
                }
                run {
                    val key = com.tinder.f_2(CleanupState::class.java)
                    val builder = com.tinder.d_2<Any>()
                    builder.b(EnterHandler(viewModel = viewModel, kind = 5))
                    val fn = TransitionHandler(builder, 0)
                    builder.a(com.tinder.f_2(ShelvesFetchedEvent::class.java), fn)
                    val fn2 = TransitionHandler(builder, 1)
                    builder.a(com.tinder.f_2(SyncStartEvent::class.java), fn2)
                    target.b.put(key, builder.a)
                }
                val fn3 = StateMachineConfigurer(viewModel, 1)
                target.a(com.tinder.f_2(ShelvesOperationPostingState::class.java), fn3)
                val fn4 = StateMachineConfigurer(viewModel, 2)
                target.a(com.tinder.f_2(BooksOperationPostingState::class.java), fn4)
                val fn5 = StateMachineConfigurer(viewModel, 3)
                target.a(com.tinder.f_2(OperationStatusCheckingState::class.java), fn5)
                val fn6 = StateMachineConfigurer(viewModel, 4)
                target.a(com.tinder.f_2(LoadAndOverwriteState::class.java), fn6)
                // Listener added to the machine's listener list.
                val listener = TtsChunkTransform(10)
                target.c.add(listener)
            }
            1 -> {
                target as com.tinder.d_2<*>
                // Sets the enter action first, so the state posts shelves on entry.
                target.b(EnterHandler(viewModel = viewModel, kind = 4))
                val key = com.tinder.f_2(ShelfChangedEvent::class.java)
                val fn = TransitionHandler(target, 11)
                target.a(key, fn)
                val key2 = com.tinder.f_2(ErrorEvent::class.java)
                val fn2 = TransitionHandler(target, 12)
                target.a(key2, fn2)
                val key3 = com.tinder.f_2(SyncStartEvent::class.java)
                val fn3 = TransitionHandler(target, 13)
                target.a(key3, fn3)
            }
            2 -> {
                target as com.tinder.d_2<*>
                // Enter action posts book operations.
                target.b(EnterHandler(viewModel = viewModel, kind = 1))
                val key = com.tinder.f_2(ChangeEvent::class.java)
                val fn = TransitionHandler(target, 6)
                target.a(key, fn)
                val key2 = com.tinder.f_2(ErrorEvent::class.java)
                val fn2 = TransitionHandler(target, 7)
                target.a(key2, fn2)
                val key3 = com.tinder.f_2(SyncStartEvent::class.java)
                val fn3 = TransitionHandler(target, 8)
                target.a(key3, fn3)
            }
            3 -> {
                target as com.tinder.d_2<*>
                // Enter action checks operation status.
                target.b(EnterHandler(viewModel = viewModel, kind = 0))
                val key = com.tinder.f_2(HasUndoneEvent::class.java)
                val fn = TransitionHandler(target, 2)
                target.a(key, fn)
                val key2 = com.tinder.f_2(NoUndoneEvent::class.java)
                val fn2 = TransitionHandler(target, 3)
                target.a(key2, fn2)
                val key3 = com.tinder.f_2(ErrorEvent::class.java)
                val fn3 = TransitionHandler(target, 4)
                target.a(key3, fn3)
                val key4 = com.tinder.f_2(SyncStartEvent::class.java)
                val fn4 = TransitionHandler(target, 5)
                target.a(key4, fn4)
            }
            else -> {
                target as com.tinder.d_2<*>
                // Enter action loads shelves from the server.
                target.b(EnterHandler(viewModel = viewModel, kind = 3))
                val key = com.tinder.f_2(ErrorEvent::class.java)
                val fn = TransitionHandler(target, 9)
                target.a(key, fn)
                val key2 = com.tinder.f_2(SyncStartEvent::class.java)
                val fn2 = TransitionHandler(target, 10)
                target.a(key2, fn2)
                val key3 = com.tinder.f_2(RetryEvent::class.java)
                // Retry goes through SetupHandler, which may post the empty-library marker before
                // returning to idle.
                val fn3 = SetupHandler(viewModel, target, 1)
                target.a(key3, fn3)
            }
        }
    }
}
