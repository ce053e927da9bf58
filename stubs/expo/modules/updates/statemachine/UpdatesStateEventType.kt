// Stand-in for Expo's expo-updates (an npm package, no Maven artifact): the kinds of event of the
// updates state machine that the app's code names.
package expo.modules.updates.statemachine

enum class UpdatesStateEventType {
    DownloadComplete
}
