// Stand-in for Expo's expo-updates (an npm package, no Maven artifact): the events an update
// procedure hands its state machine, and the state a procedure ends in, as the app's code builds
// them: an event of a kind with a code, an event with nothing, an event carrying the state's data.
package expo.modules.updates.statemachine

class TypedEvent(val type: UpdatesStateEventType, val code: Int)

class EmptyEvent

class DataEvent(val payload: Any?)

class UpdateState(val payload: Any?)
