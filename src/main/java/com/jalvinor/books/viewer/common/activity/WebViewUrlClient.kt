/*
 * Decides how navigations in the web view activity are handled. Hosts matching the denied suffixes
 * are consumed without loading, and hosts matching the finishing suffixes close the activity. A
 * login link on the service's own host is replaced by a url produced asynchronously. Plain http
 * and https urls are left for the web view to load, and any other scheme is handed to other apps
 * through intents.
 */
package com.jalvinor.books.viewer.common.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import app.viewer.zoom.BaseWebViewClient
import autodispose2.AutoDispose
import com.jalvinor.books.viewer.common.OtpLoginEmitter
import io.reactivex.rxjava3.core.Single
import lifecycle.LifecycleProvider
import schedulers.MainSchedulers

open class WebViewUrlClient(val activity: WebViewActivity) : BaseWebViewClient(
    activity.webViewFragment.spinner, activity.webViewFragment.errorView
) {
    /**
     * Returns false only for http(s) urls and for intents that fail to parse or start. Every other
     * path, including the blocked and finishing cases, reports the url as handled.
     */
    override fun handleUrl(view: WebView, url: String): Boolean {
        val host = Uri.parse(url).host
        if (WebViewActivity.Companion.getWebType(host, activity.deniedHostSuffixes.value)) {
            return true
        }
        if (WebViewActivity.Companion.getWebType(host, activity.finishingHostSuffixes.value)) {
            activity.finish()
            return true
        }
        val uri =
            Uri.parse(url)
        if (uri.host == "books.example" && uri.path == "/account/login") {
            // With no return_url on the link, the page currently shown becomes the return target.
            var loginReturnUrl: String? = uri.getQueryParameter("return_url")
            if (loginReturnUrl == null) {
                loginReturnUrl = view.url
            }
            if (loginReturnUrl != null) {
                progressBar?.visibility = View.VISIBLE
                val emitter = OtpLoginEmitter(loginReturnUrl, 2)
                val single: Single<Any> = Single.create(emitter)
                val observed: Single<Any> = single.observeOn(MainSchedulers.mainThread())
                // The result arrives on the main thread and is disposed with the activity's
                // lifecycle, so loadUrl is not called after the activity ends. On error the
                // spinner is hidden and nothing loads.
                val provider = LifecycleProvider.from(activity)
                observed.to(AutoDispose.autoDisposable(provider))
                    .subscribe(
                        { loginUrl ->
                            progressBar?.visibility = View.GONE
                            view.loadUrl(loginUrl.toString())
                        },
                        {
                            progressBar?.visibility = View.GONE
                        }
                    )
            }
        } else {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false
            }
            try {
                if (url.startsWith("intent://")) {
                    // Clearing component and selector and adding BROWSABLE leaves only activities
                    // that accept browsable links as targets, instead of a class named in the url.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    intent.component = null
                    intent.selector = null
                    val packageName: String? = intent.getPackage()
                    if (packageName != null) {
                        // If the package has a launchable activity, the intent is started.
                        // Otherwise the store page for the package opens. An intent without a
                        // package starts nothing but is still reported as handled.
                        if (activity.packageManager.getLaunchIntentForPackage(packageName) != null) {
                            activity.startActivity(intent)
                        } else {
                            val marketIntent = Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://details?id=$packageName")
                            )
                            activity.startActivity(marketIntent)
                        }
                    }
                } else {
                    val intent = Intent("android.intent.action.VIEW")
                        .setData(Uri.parse(url))
                        .addCategory("android.intent.category.BROWSABLE")
                        .putExtra("com.android.browser.application_id", activity.packageName)
                    activity.startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
                return false
            }
        }
        return true
    }
}
