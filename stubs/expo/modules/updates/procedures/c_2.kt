// Stand-in for Expo's expo-updates (an npm package, no Maven artifact), named as the app's code
// names it: the callback that gets the result of an update procedure.
package expo.modules.updates.procedures

fun interface c_2 {
    fun i_2(result: Any)
}
