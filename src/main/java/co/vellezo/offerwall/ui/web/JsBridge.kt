/*
 * Exposes native actions to JavaScript in a WebView through @JavascriptInterface methods. Page
 * scripts can use them to show alerts and confirm dialogs, open URLs, copy text, set the title,
 * close the activity and read the SDK version. Interface calls arrive off the UI thread, so dialog
 * and title work is handed to activity.runOnUiThread. Results go back to the page through
 * invokeCallback, which evaluates "<id>.callback(success, payload)" in the WebView. Most methods
 * catch throwables and report failure as false, as a failed callback or by doing nothing.
 */
package co.vellezo.offerwall.ui.web

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.utils.OfferwallUtils

class JsBridge(
    private val activity: FragmentActivity,
    val webView: WebView,
    val titleCallback: (title: String) -> Unit,
    val alertCallback: (String, DialogInterface.OnClickListener?, Boolean, DialogInterface.OnCancelListener?) -> Unit,
    val confirmCallback: (String, String, DialogInterface.OnClickListener, String, DialogInterface.OnClickListener, DialogInterface.OnCancelListener) -> Unit) {
    /**
     * The payload is pasted into the script as a JavaScript expression, so callers must pass valid
     * JavaScript. For example, id cb1 with payload "{}" and success false runs cb1.callback(false,
     * {}).
     */
    fun invokeCallback(callbackId: String, payload: String, success: Boolean) {
        val script = "$callbackId.callback($success, $payload)"
        return OfferwallUtils.runScript(webView, script)
    }

    @JavascriptInterface
    fun getSdkVersion(): String? {
        return try {
            "3.16.4"
        } catch (e: Throwable) {
            null
        }
    }

    @JavascriptInterface
    fun showAlert(message: String) {
        // Unlike the two-argument overload, this call is not wrapped in try, so an exception from
        // runOnUiThread reaches the JavaScript caller.
        return activity.runOnUiThread(JsBridgeRunnable(JsBridgeRunnable.ALERT, this, message))
    }

    @JavascriptInterface
    fun showAlert(message: String, callback: String) {
        return try {
            activity.runOnUiThread {
                // The same callback string backs both the click listener and the cancel listener.
                // The cancel listener uses the kind-0 WebCancelListener constructor, which
                // evaluates the string as a script when the dialog is cancelled.
                alertCallback(message, CallbackClickListener(this, callback), true, WebCancelListener(this, callback))
            }
        } catch (e: Throwable) {
        }
    }

    @JavascriptInterface
    fun showConfirm(
        message: String,
        okLabel: String?,
        okCallback: String?,
        cancelLabel: String?,
        cancelCallback: String?
    ) {
        return try {
            // Labels and callbacks are passed through unchanged and may each be null.
            activity.runOnUiThread(ConfirmDialogRunnable(okLabel, cancelLabel, this, message, okCallback, cancelCallback))
        } catch (e: Throwable) {
        }
    }

    @JavascriptInterface
    fun open(url: String): Boolean {
        // Returns true once startActivitySafely returns, and false only when parsing, intent
        // building or the start call throws.
        return try {
            val uri = Uri.parse(url)
            val intent = OfwSdkUtils.createIntent(activity, uri)
            OfwSdkUtils.startActivitySafely(activity, intent)
            true
        } catch (e: Throwable) {
            false
        }
    }

    @JavascriptInterface
    fun openExternal(url: String, appId: String?): Boolean {
        return try {
            val uri = Uri.parse(url)
            val intent = OfwSdkUtils.buildFallbackIntent(uri)
            // A non-blank appId restricts the intent to that package. Null or blank leaves any
            // matching app eligible.
            if (appId != null && appId.isNotBlank()) {
                intent.setPackage(appId)
            }
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            // If the targeted launch throws, for example because no activity matches the package,
            // the URL is retried as a plain ACTION_VIEW without the package restriction. This
            // catches Exception only, not Throwable.
            try {
                // delegate to the default app for the specified scheme
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    @JavascriptInterface
    fun openExternal(url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            val intent = OfwSdkUtils.buildFallbackIntent(uri)
            OfwSdkUtils.startActivitySafely(activity, intent)
            true
        } catch (e: Throwable) {
            false
        }
    }

    @JavascriptInterface
    fun close(): Boolean {
        return try {
            activity.finish()
            true
        } catch (e: Throwable) {
            false
        }
    }

    @JavascriptInterface
    fun copyToClipboard(text: String) {
        return try {
            OfferwallUtils.copyToClipboard(activity, "label", text)
        } catch (e: Throwable) {
        }
    }

    @JavascriptInterface
    fun setTitle(title: String) {
        return activity.runOnUiThread(JsBridgeRunnable(1, this, title))
    }

    /**
     * This asynchronous overload returns nothing directly and reports through the handleId
     * callback. The version is wrapped in double quotes so the page receives a string literal,
     * while any failure sends {} with success false.
     */
    @JavascriptInterface
    fun getSdkVersion(handleId: String) {
        val version = this.getSdkVersion()
        if (version == null) {
            this.invokeCallback(handleId, "{}", false)
            return
        }

        return try {
            this.invokeCallback(handleId, "\"" + version + "\"", true)
        } catch (e: Throwable) {
            this.invokeCallback(handleId, "{}", false)
        }
    }
}
