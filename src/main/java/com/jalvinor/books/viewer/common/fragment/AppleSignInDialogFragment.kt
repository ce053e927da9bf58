/*
 * Shows Apple's sign-in page in a full-screen dialog and hands the outcome to onResultCallback. A
 * JavaScript-enabled WebView loads loginUrl. A FormInterceptorJsInterface built with clientId
 * reports the result from the page, and the dialog then dismisses itself before invoking the
 * callback. The clientId and the WebView's state are written to the saved-instance Bundle, so a
 * recreated dialog resumes the same sign-in instead of starting a new one. onCreate must restore
 * savedClientId before anything reads clientId, because the lazy value is fixed on first access.
 */
package com.jalvinor.books.viewer.common.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment

import com.jalvinor.books.viewer.R
import java.util.UUID

class AppleSignInDialogFragment : DialogFragment() {
    /**
     * Set by the caller; it receives SignInCancelled when the dialog is cancelled, or the result
     * from the page once the dialog is dismissed.
     */
    var onResultCallback: SignInResultListener? = null
    lateinit var spinner: ProgressBar

    /** The state the sign-in starts with (a random one); Apple's answer must carry it back. */
    @JvmField
    val clientId: Lazy<String> = lazy { savedClientId ?: UUID.randomUUID().toString() }

    /**
     * Filled from the saved Bundle in onCreate; when it is null, for example on a first launch,
     * clientId falls back to a fresh random UUID.
     */
    private var savedClientId: String? = null

    /** The redirect URI Apple posts its answer to. */
    @JvmField
    val authUrl: Lazy<String> = lazy(AppleAuthUrlProvider(this, 0))

    /** Apple's authorize page for this sign-in. */
    @JvmField
    val loginUrl: Lazy<String> = lazy(AppleAuthUrlProvider(this, 1))

    /**
     * Cancelling, such as a back press, reports SignInCancelled so the caller never waits without
     * an answer.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        getDialog()?.dismiss()
        onResultCallback?.invoke(SignInCancelled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedClientId = savedInstanceState?.getString(KEY_CLIENT_ID)
        setStyle(STYLE_NORMAL, R.style.AppleSignInDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireContext()
        val layout = FrameLayout(context)
        WebView(context).apply {
            settings.run {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
            }

            visibility = WebView.GONE
            addJavascriptInterface(
                FormInterceptorJsInterface(clientId.value) { result ->
                    // The answer arrives on the web view's script thread.
                    post {
                        // dismissAllowingStateLoss avoids the IllegalStateException a plain
                        // dismiss throws if the result arrives after state has been saved.
                        dismissAllowingStateLoss()
                        onResultCallback?.invoke(result)
                    }
                },
                FormInterceptorJsInterface.NAME,
            )
            webViewClient = AppleSignInWebViewClient(this@AppleSignInDialogFragment)
        }.also {
            // On recreation the saved page state is restored rather than reloading loginUrl, so an
            // in-progress sign-in keeps its place.
            if (savedInstanceState != null) {
                savedInstanceState.getBundle(KEY_APPLE_WEB_VIEW)?.let(it::restoreState)
            } else {
                it.loadUrl(loginUrl.value)
            }

            layout.addView(it, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }

        spinner = ProgressBar(context).apply {
            isIndeterminate = true
        }

        layout.addView(spinner, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { gravity = Gravity.CENTER })

        return layout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reading clientId.value here fixes the lazy value if it was never read, so the saved id
        // is always the one in use.
        outState.putString(KEY_CLIENT_ID, clientId.value)

        // The root view is the FrameLayout; the WebView is its first child.
        outState.putBundle(KEY_APPLE_WEB_VIEW, Bundle().apply { ((view as? ViewGroup)?.getChildAt(0) as? WebView)?.saveState(this) })
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart because the dialog's window exists by then; it makes the dialog fill the
        // screen.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    companion object {
        private const val KEY_APPLE_WEB_VIEW = "appleWebView"
        private const val KEY_CLIENT_ID = "appleClientId"
    }
}
