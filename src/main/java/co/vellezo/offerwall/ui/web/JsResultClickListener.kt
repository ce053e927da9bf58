/*
 * Settles a WebView JsResult from a dialog button according to kind. CANCEL cancels it and every
 * other kind confirms it; only PROMPT also dismisses the dialog itself.
 */
package co.vellezo.offerwall.ui.web

import android.content.DialogInterface
import android.webkit.JsResult

class JsResultClickListener(private val result: JsResult, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (kind) {
            PROMPT -> {
                result.confirm()
                dialogInterface.dismiss()
            }
            CONFIRM -> result.confirm()
            CANCEL -> result.cancel()
            else -> result.confirm()
        }
    }

    companion object {

        const val PROMPT = 0
        const val CONFIRM = 1
        const val CANCEL = 2

    }

}
