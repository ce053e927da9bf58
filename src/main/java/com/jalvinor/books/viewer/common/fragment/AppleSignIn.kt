package com.jalvinor.books.viewer.common.fragment

import android.graphics.Bitmap
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

/** How a sign-in with Apple ended. */
sealed class AppleSignInResult {
    /** Apple handed back the authorization [code] and the [idToken] (a JWT) for the user. */
    class Success(val code: String, val idToken: String?) : AppleSignInResult()

    class Failure(val error: Throwable) : AppleSignInResult()

    object Cancelled : AppleSignInResult()
}

/** Hears the end of a sign-in with Apple. */
typealias SignInResultListener = (AppleSignInResult) -> Unit

val SignInCancelled: AppleSignInResult get() = AppleSignInResult.Cancelled

/**
 * The page Apple shows posts its answer (form_post) to the redirect URI; the script this
 * interface comes with reads that form before it leaves the page and hands its fields over, and
 * the answer is accepted only when its state is the one the sign-in started with.
 */
class FormInterceptorJsInterface(
    private val expectedState: String,
    private val callback: SignInResultListener,
) {
    @JavascriptInterface
    fun processFormData(formData: String) {
        val values = formData.split(FORM_DATA_SEPARATOR)
            .filter { it.contains(KEY_VALUE_SEPARATOR) }
            .associate { it.substringBefore(KEY_VALUE_SEPARATOR) to it.substringAfter(KEY_VALUE_SEPARATOR) }
        val code = values["code"]
        val state = values["state"]
        callback(
            when {
                code == null || state == null -> AppleSignInResult.Failure(IllegalArgumentException("No state and code in the answer"))
                state != expectedState -> AppleSignInResult.Failure(IllegalArgumentException("The answer's state does not match"))
                else -> AppleSignInResult.Success(code, values["id_token"])
            }
        )
    }

    companion object {
        const val NAME = "FormInterceptorInterface"
        private const val FORM_DATA_SEPARATOR = "|"
        private const val KEY_VALUE_SEPARATOR = "="

        /** Collects the fields of every form of the page and passes them to [processFormData]. */
        const val JS_TO_INJECT = """
            (function() {
                var forms = document.getElementsByTagName('form');
                for (var i = 0; i < forms.length; i++) {
                    var values = '';
                    for (var j = 0; j < forms[i].elements.length; j++) {
                        values += forms[i].elements[j].name + '=' + forms[i].elements[j].value + '|';
                    }
                    FormInterceptorInterface.processFormData(values);
                }
            })();
        """
    }
}

/**
 * Keeps the sign-in inside the dialog's web view, reads the answer when the page heads for the
 * redirect URI, and shows the page (hiding the spinner) once one has loaded.
 */
class AppleSignInWebViewClient(private val fragment: AppleSignInDialogFragment) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The page is still Apple's when the post to the redirect URI starts: its form is read
        // there instead of going on to the redirect page.
        if (url.startsWith(fragment.authUrl.value)) {
            view.stopLoading()
            view.evaluateJavascript(FormInterceptorJsInterface.JS_TO_INJECT, null)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        fragment.spinner.visibility = View.GONE
        view.visibility = View.VISIBLE
    }
}
