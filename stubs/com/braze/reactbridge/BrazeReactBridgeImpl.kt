// Stand-in for @braze/react-native-sdk's native bridge (npm, no Maven artifact). The app's code
// reaches it by decompiler names only: K, H and D are the bridge's user attribute calls, each
// handing the int value to the served Braze user and reporting Braze's answer to the JavaScript
// callback as (error, result); the no-argument members are the suppliers of its log lines.
package com.braze.reactbridge

import com.braze.BrazeUser
import com.facebook.react.bridge.Callback

class BrazeReactBridgeImpl {
    companion object {
        private fun report(callback: Callback, result: Boolean): Any? {
            callback.invoke(null, result)
            return Unit
        }

        private fun log(name: String): String = "Braze React bridge: $name"

        @JvmStatic
        fun K(callback: Callback, key: String, value: Int, user: BrazeUser): Any? =
            report(callback, user.setCustomUserAttribute(key, value))

        @JvmStatic
        fun H(callback: Callback, key: String, value: Int, user: BrazeUser): Any? =
            report(callback, user.incrementCustomUserAttribute(key, value))

        @JvmStatic
        fun D(callback: Callback, key: String, value: Int, user: BrazeUser): Any? =
            report(callback, user.setCustomUserAttributeToSecondsFromEpoch(key, value.toLong()))

        @JvmStatic fun g(): Any? = log("g")
        @JvmStatic fun N(): Any? = log("N")
        @JvmStatic fun t(): Any? = log("t")
        @JvmStatic fun c(): Any? = log("c")
        @JvmStatic fun o(): Any? = log("o")
        @JvmStatic fun d(): Any? = log("d")
        @JvmStatic fun i0(): Any? = log("i0")
        @JvmStatic fun h(): Any? = log("h")
        @JvmStatic fun b0(): Any? = log("b0")
        @JvmStatic fun m(): Any? = log("m")
        @JvmStatic fun E(): Any? = log("E")
        @JvmStatic fun r(): Any? = log("r")

        fun a(): Any? = log("a")
    }
}
