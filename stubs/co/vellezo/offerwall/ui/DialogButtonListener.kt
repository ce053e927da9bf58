// Stand-in for the offerwall SDK (not served): the confirm button of the SDK's dialogs. Kind 0 runs
// the help page's script callback; kind 1 opens the address a server dialog names.
package co.vellezo.offerwall.ui

import android.content.DialogInterface
import android.net.Uri
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.data.CustomDialog
import co.vellezo.offerwall.utils.OfferwallUtils

class DialogButtonListener(private val kind: Int, private val target: Any?, private val argument: Any?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val script = argument as String? ?: return
                OfferwallUtils.runScript((target as HelpJsInterface).activity.webView, script)
            }
            else -> {
                val url = (target as CustomDialog).positiveCallbackUrl ?: return
                val context = (argument as Fragment).context ?: return
                OfwSdkUtils.startActivitySafely(context, OfwSdkUtils.createIntent(context, Uri.parse(url)))
            }
        }
    }
}
