package app.library

import com.tinder.StateMachine

/** A state of the shelf sync machine (see [StateMachineConfigurer]); each state is a singleton. */
abstract class ShelfSyncState

/** Events that move the shelf sync machine. */
sealed class ShelfSyncEvent

/** A sync starts from idle. */
object InitEvent : ShelfSyncEvent()

/** A request failed; the machine goes back to idle. */
object ErrorEvent : ShelfSyncEvent()

/** A new sync was asked for (or the user is logged out); the machine goes back to idle first. */
object SyncStartEvent : ShelfSyncEvent()

/** Old operations were cleaned up; the shelf operations are posted next. */
object ShelvesFetchedEvent : ShelfSyncEvent()

/** The shelf operations were posted; the book operations are posted next. */
object ShelfChangedEvent : ShelfSyncEvent()

/** The book operations were posted; their status is checked next. */
object ChangeEvent : ShelfSyncEvent()

/** The server has not finished every posted operation yet; the status is checked again. */
object HasUndoneEvent : ShelfSyncEvent()

/** The server finished every posted operation; its shelves are loaded over the local ones. */
object NoUndoneEvent : ShelfSyncEvent()

/** Loading the server's shelves failed in a way that retries from idle. */
object RetryEvent : ShelfSyncEvent()

/** What an enter action of a state receives along with the state: the event that led there. */
typealias StateTransition = Any

/** Matches states or events of the given class, for the machine's graph. */
@Suppress("UNCHECKED_CAST")
fun anyOf(type: Class<*>): StateMachine.Matcher<Any, Any> = StateMachine.Matcher.any(type as Class<Any>)

/** A state of the graph while its transitions are defined. */
typealias ShelfSyncStateBuilder = StateMachine.GraphBuilder<Any, Any, Any>.StateDefinitionBuilder<Any>

/** The shelf sync, under the name its status consumer uses. */
typealias ShelfSyncManager = AppLazyHolder

/** Consumer of the status of the posted operations (EnterHandler's name for it). */
typealias OperationsStatusConsumer = ShelfSyncStatusConsumer

/** Consumer of the server's shelves (EnterHandler's name for it). */
internal typealias ShelvesConsumer = ShelvesResponseConsumer
