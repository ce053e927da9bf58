// Stand-in for Expo's expo-updates (an npm package, no Maven artifact), named as the app's code
// names it: the context of an update procedure, which takes the state machine's events in order.
package expo.modules.updates.procedures

class k_2 {
    val events = mutableListOf<Any>()

    fun c(event: Any) {
        events.add(event)
    }
}
