/*
 * Runs a JavaScript callback string in the bridge's WebView when a dialog button is clicked, then
 * dismisses the dialog. The mode decides whether the callback must be present.
 */
package co.vellezo.offerwall.ui.web

import android.content.DialogInterface
import co.vellezo.offerwall.utils.OfferwallUtils

class CallbackClickListener(
    private val mode: Int,
    private val jsInterface: JsBridge,
    private val callback: String?
) : DialogInterface.OnClickListener {

    /**
     * The two-argument form uses MODE_OK, so its callback must be non-null by the time the button
     * is clicked.
     */
    constructor(jsInterface: JsBridge, callback: String?) : this(MODE_OK, jsInterface, callback)

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (mode) {
            MODE_OK -> {
                OfferwallUtils.runScript(jsInterface.webView, callback!!)
                dialogInterface.dismiss()
            }
            MODE_CONFIRM_OK -> {
                if (callback != null)
                    OfferwallUtils.runScript(jsInterface.webView, callback)

                dialogInterface.dismiss()
            }
            else -> {
                if (callback != null)
                    OfferwallUtils.runScript(jsInterface.webView, callback)

                dialogInterface.dismiss()
            }
        }
    }

    companion object {

        const val MODE_OK = 0
        const val MODE_CONFIRM_OK = 1
        const val MODE_CONFIRM_CANCEL = 2

    }

}
