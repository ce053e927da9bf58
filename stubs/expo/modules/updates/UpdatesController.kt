// Stand-in for Expo's expo-updates (an npm package, no Maven artifact): the over-the-air update
// service. There is no update server here, so the update that runs is the one embedded in the app:
// initialize fixes the configuration the update check would use (overrides given after it have no
// effect) and reads the embedded update's manifest (assets/app.manifest), if the app has one.
package expo.modules.updates

import android.content.Context
import org.json.JSONObject

object UpdatesController {
    private var overrides: Map<String, Any> = emptyMap()
    private var configuration: Map<String, Any>? = null
    private var launchedUpdate: Manifest? = null

    /** What the service knows: the manifest of the update that was launched, if any. */
    class State(val metadata: Manifest?)

    class Manifest(val json: JSONObject?)

    @JvmStatic
    fun overrideConfiguration(context: Context, configuration: Map<String, Any>) {
        overrides = configuration
    }

    @JvmStatic
    fun initialize(context: Context) {
        if (configuration != null) return
        configuration = overrides
        launchedUpdate = runCatching {
            context.assets.open("app.manifest").bufferedReader().use { Manifest(JSONObject(it.readText())) }
        }.getOrNull()
    }

    @JvmStatic
    fun getState(): State = State(launchedUpdate)
}
