/*
 * Hosts an offerwall page in a WebView. onViewCreated wires a JavaScript bridge named SharedWeb, a
 * view client and a chrome client, sets up settings and cookies, then loads the url argument or
 * finishes the activity. The view client's callbacks track page state: a load error swaps in a
 * retry view created by reflection, and a finishing page or a retry click hides it. All alerts and
 * confirms from the bridge and the chrome client go through showAlert. The bridge reads web when
 * it is created, and the view client's callbacks use web and root, so none of them may be touched
 * before onViewCreated assigns those.
 */
package co.vellezo.offerwall.ui.web

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.lazy.staggeredgrid.n_2
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.RetryErrorView
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.OfferwallUtils

open class VellezoOfwWebFragment : BaseFragment() {

    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var web: WebView
    private lateinit var root: FrameLayout
    /**
     * Holds the retry view added to root after a load error, or null when none is showing. Hiding
     * sets it to GONE rather than removing it from root, and the reference is then cleared.
     */
    private var errorView: RetryErrorView? = null

    /**
     * Created on first access, which needs an attached activity. It routes its alerts to showAlert
     * with the default positive text and no negative button.
     */
    private val chromeClient by lazy {
        VellezoWebChromeClient(
            requireActivity(),
            showAlert = { message, listener, cancelable ->
                showAlert(message, positiveListener = listener, cancelable = cancelable)
            }
        )
    }

    private var loading = true /* Set to false by a load error, so a finishing page then keeps the error view. */

    /**
     * The page lifecycle callbacks share the loading flag and errorView.
     */
    private val viewClient by lazy {
        VellezoWebViewClient(
            handlePageStart = { url ->
                verifyAdView(true)
                loading = true
            },
            handleUrlLoading = { url ->
                when {
                    // An empty URL is not handled here and yields false.
                    url.isEmpty() -> false
                    Regex("^(https?)://.*").matches(url) -> {
                        web.loadUrl(url)
                        true
                    }
                    else -> {
                        // Other schemes are handed to an intent built from the URI, and the result
                        // of startActivitySafely becomes this lambda's result.
                        val intent = OfwSdkUtils.buildFallbackIntent(Uri.parse(url))
                        OfwSdkUtils.startActivitySafely(requireContext(), intent)
                    }
                }
            },
            handlePageFinish = { url ->
                verifyAdView(false)
                if (loading) {
                    // For example, start → finish hides any leftover retry view, while start →
                    // error → finish keeps it because the error reset loading.
                    errorView?.run {
                        visibility = View.GONE
                        errorView = null
                    }
                }
            },
            handleError = {
                verifyAdView(false)
                loading = false
                errorView?.run {
                    // An earlier retry view is hidden before a new one is made, so only the newest
                    // one is visible.
                    visibility = View.GONE
                }
                errorView = null

                runCatching {
                    // Uses the cache helper's error view class if there is one, otherwise the
                    // default network class, through its Context constructor. Any reflection or
                    // cast failure is swallowed by runCatching and leaves errorView null, so no
                    // retry view appears.
                    errorView = (VellezoInternal.cacheHelper?.errorViewClass ?: VellezoInternal.networkErrorViewClass)
                        .getDeclaredConstructor(Context::class.java).newInstance(requireContext()) as RetryErrorView
                }

                errorView?.run {
                    // Retry goes to onErrorRetryClicked, which reloads the page.
                    setOnRetryListener { onErrorRetryClicked() }
                    root.addView(this)
                }
            }
        )
    }

    /**
     * Captures web, so it is first created in onViewCreated after web is assigned. The title
     * callback only changes anything when the host is an AppCompatActivity whose action bar custom
     * view has an aswTitleText TextView.
     */
    private val jsInterface by lazy {
        JsBridge(
            requireActivity(),
            web,
            titleCallback = { title ->
                val activity = requireActivity()

                ((if (activity is AppCompatActivity) activity else null)?.supportActionBar?.customView)
                    ?.findViewById<TextView?>(R.id.aswTitleText)?.text = title
            },
            alertCallback = { message, listener, cancelable, cancelListener ->
                showAlert(message, positiveListener = listener, cancelable = cancelable, cancelListener = cancelListener)
            },
            confirmCallback = { message, okMessage, okListener, cancelMessage, cancelListener, cancelCancelListener ->
                showAlert(
                    message = message,
                    positiveText = okMessage, positiveListener = okListener,
                    negativeText = cancelMessage, negativeListener = cancelListener,
                    cancelListener = cancelCancelListener
                )
            }
        )
    }

    /**
     * Callers pass only the parts they need, and negativeText stays null unless a confirm supplies
     * one. Any exception, including requireContext throwing once the fragment is detached, is
     * swallowed and no dialog appears.
     */
    private fun showAlert(message: String,
                          positiveText: String = "확인", positiveListener: DialogInterface.OnClickListener?,
                          negativeText: String? = null, negativeListener: DialogInterface.OnClickListener? = null,
                          cancelable: Boolean = true, cancelListener: DialogInterface.OnCancelListener? = null
    ) {
        try {
            n_2(requireContext()).run {
                c = message
                d = positiveText
                f = positiveListener
                e = negativeText
                g = negativeListener
                h = cancelListener
                a = cancelable
                c().show()
            }
        } catch (e: Exception) { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.aos_web_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // web is not cleared after destroy, so it must not be used again until the next
        // onViewCreated.
        web.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        web = view.findViewById(R.id.swLayout)
        root = view.findViewById(R.id.swRootLayout)

        // A missing title argument becomes an empty string, and applyTitle is open to overriding.
        applyTitle(arguments?.getString("title") ?: "")

        web.run {
            // Exposes the bridge to page scripts as SharedWeb. This line is the first access that
            // creates jsInterface, so web must already be set above.
            addJavascriptInterface(jsInterface, "SharedWeb")
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = viewClient
            webChromeClient = chromeClient
        }

        // This switch is static and applies to every WebView in the app process, not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(false)

        web.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            // Compatibility mode lets some insecure subresources load on secure pages.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            allowFileAccess = false
            allowContentAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            loadWithOverviewMode = true
            useWideViewPort = true
            // Every load skips the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSupportMultipleWindows(true)
        }

        CookieManager.getInstance().run {
            setAcceptCookie(true)
            // Third-party cookies are set for each WebView, so this needs web already assigned.
            setAcceptThirdPartyCookies(web, true)
        }

        // loadUrl returns Unit, which is non-null, so the activity finishes only when the url
        // argument is absent.
        arguments?.getString("url")?.let {
            web.loadUrl(it)
        } ?: requireActivity().finish()
    }

    private fun onErrorRetryClicked() {
        // Resetting loading lets the next finished page hide any retry view. The current one is
        // hidden and cleared right away, before the reload.
        loading = true

        errorView?.run {
            visibility = View.GONE
            errorView = null
        }

        web.reload()
    }

    /**
     * Sets the fragment toolbar title through OfferwallUtils; a subclass may override this.
     */
    open fun applyTitle(title: String) {
        OfferwallUtils.setFragmentToolbar(this, title)
    }

}
