/*
 * Runs a stored script in the bridge's WebView when a dialog is cancelled. The two constructors
 * differ only in argument order and set kind. Kind 0 takes a non-null script and always runs it.
 * Kind 1 accepts null and runs the script only when it is present.
 */
package co.vellezo.offerwall.ui.web

import android.content.DialogInterface
import co.vellezo.offerwall.utils.OfferwallUtils

class WebCancelListener : DialogInterface.OnCancelListener {
    private val onCancelScript: String?
    private val bridge: JsBridge
    private val kind: Int

    constructor(jsBridge: JsBridge, script: String) {
        kind = 0
        onCancelScript = script
        bridge = jsBridge
    }

    constructor(script: String?, jsBridge: JsBridge) {
        kind = 1
        onCancelScript = script
        bridge = jsBridge
    }
    override fun onCancel(di: DialogInterface) {
        when (this.kind) {
            0 -> OfferwallUtils.runScript(this.bridge.webView, this.onCancelScript!!)
            else -> {
                if (this.onCancelScript != null) {
                    OfferwallUtils.runScript(this.bridge.webView, this.onCancelScript)
                }
            }
        }

    }
}
