// Stand-in for the offerwall SDK's help page chrome client (not served): a file input on the page
// opens the system file chooser; HelpWebViewActivity.onActivityResult (request 1) hands the chosen
// file back to the page.
package co.vellezo.offerwall.ui

import android.content.ActivityNotFoundException
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class HelpWebChromeClient(private val activity: HelpWebViewActivity) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        // A chooser still open is answered with nothing before the new one replaces it.
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = filePathCallback as ValueCallback<Array<Uri>?>
        return try {
            activity.startActivityForResult(fileChooserParams.createIntent(), 1)
            true
        } catch (e: ActivityNotFoundException) {
            activity.filePathCallback = null
            false
        }
    }
}
