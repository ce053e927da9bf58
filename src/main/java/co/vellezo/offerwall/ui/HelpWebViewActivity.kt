/*
 * Hosts a help page in a WebView with a custom title bar, a retryable error view and file upload
 * support. onCreate sets up, in order, the theme, toolbar, insets, WebView settings, the SharedWeb
 * JavaScript bridge and the clients, then loads the "url" extra. onActivityResult completes a
 * pending file chooser callback. showNetworkErrorView swaps in a reflectively built RetryErrorView
 * whose retry reloads the page. setLoading is an empty hook for subclasses.
 */
package co.vellezo.offerwall.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.lazy.staggeredgrid.n_2
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R

@SuppressLint("SetJavaScriptEnabled")
open class HelpWebViewActivity : AppCompatActivity() {
    // 파일 업로드 콜백
    internal var filePathCallback: ValueCallback<Array<Uri>?>? = null

    /**
     * Assigned only inside the supportActionBar block of onCreate, so reading it before that block
     * runs throws.
     */
    lateinit var titleView: TextView
    private lateinit var loadingView: View
    internal lateinit var webView: WebView
    private lateinit var container: FrameLayout
    @JvmField
    internal var errorView: RetryErrorView? = null

    companion object {
        const val INIT_MARKER = 0
        val TAG = "@@@@".plus(HelpWebViewActivity::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTheme(R.style.Vellezo_Theme_NoTitleBarActivity)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.vellezo_activity_webview)

        loadingView = findViewById(R.id.loading_view)


        container = findViewById<FrameLayout>(R.id.container)

        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
            // 커스텀 타이틀바 설정
            val inflater = layoutInflater
            val customTitleBar =
                inflater.inflate(VellezoInternal.webViewParams.titleBarLayoutId, null)
            val closeButton = customTitleBar.findViewById<View>(R.id.btn_close)
            closeButton.setOnClickListener {
                finish()
            }
            val titleStr = intent.getStringExtra("title")
            titleView = customTitleBar.findViewById(R.id.title)
            // Only overwrite if title is valid
            if (titleStr != null && titleStr != "") titleView.text = titleStr
            val homeButton = customTitleBar.findViewById<View>(R.id.btn_home)
            homeButton.visibility = View.GONE
            val param = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
            setCustomView(customTitleBar, param)
            (customTitleBar.parent as Toolbar).apply {
                setContentInsetsAbsolute(0, 0)
                setPadding(0, 0, 0, 0)
            }
        }

        webView = findViewById(R.id.webview)

        // 시스템 바 인셋을 컨테이너에 반영
        ViewCompat.setOnApplyWindowInsetsListener(container) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The system bar insets become padding, so edge-to-edge content is not drawn under the
            // bars. Returning the insets leaves them available to child views.
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        if (VellezoInternal.webViewParams.lightSystemBars && window != null) {
            WindowCompat.getInsetsController(window, window.decorView).apply {
                isAppearanceLightStatusBars = true
                isAppearanceLightNavigationBars = true
            }
        }

        // 자바 스크립트를 허용합니다.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true

        // 디버깅비활성화
        WebView.setWebContentsDebuggingEnabled(false)

        // Mixed Content (HTTP + HTTPS): 스크립트와 프레임은 차단
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // Cookie 설정
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        // 로컬 파일 시스템 접근 차단
        webView.settings.allowFileAccess = false
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false

        // Pages can call the exposed methods of HelpJsInterface through window.SharedWeb.
        webView.addJavascriptInterface(HelpJsInterface(this), "SharedWeb")
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.webViewClient = HelpWebViewClient(this)
        webView.webChromeClient = HelpWebChromeClient(this)
        // setLoading(true) runs before the load. Nothing here calls it with false. Exceptions from
        // loadUrl are ignored, which leaves the page blank.
        if (intent.hasExtra("url")) {
            val url = intent.getStringExtra("url")
            try {
                setLoading(true)
                webView.loadUrl(url)
            } catch (ignored: Exception) {
            }
        }
    }


    override fun onResume() {
        super.onResume()
        try {
            // Calls a page-defined onResume function on every resume. On a page without that
            // function, the only result is a script error inside the WebView.
            webView.loadUrl("javascript:onResume()")
        } catch (ignored: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
    }

    // 파일 업로드 콜백 처리
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Only request code 1 with a pending callback is handled here. A successful result with a
        // data URI sends a one-element array. Anything else sends null, which the WebView treats
        // as a cancelled upload. The callback is then cleared so it is answered only once.
        if (requestCode == 1 && filePathCallback != null) {
            var result: Array<Uri>? = null
            val dataString = data?.dataString
            if (resultCode == RESULT_OK && dataString != null) {
                result = arrayOf(dataString.toUri())
            }
            filePathCallback!!.onReceiveValue(result)
            filePathCallback = null
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun showDialog(
        message: String?,
        l: DialogButtonListener?,
    ) {
        val builder = n_2(this)
        builder.c = message
        builder.d = "확인"
        builder.f = l
        builder.c().show()
    }

    /**
     * Called with true before the initial load. This class does nothing with the value.
     */
    open fun setLoading(loading: Boolean) {
        // Override this method to implement loading state
        // Default implementation - do nothing
    }

    fun showNetworkErrorView() {
        // 기존 에러 View 숨김
        errorView?.let {
            // The previous error view is only hidden and dropped from the field. It stays inside
            // the container.
            it.visibility = android.view.View.GONE
            errorView = null
        }

        // Create network error view
        val networkErrorViewClass =
            VellezoInternal.cacheHelper?.networkErrorViewClass ?: VellezoInternal.networkErrorViewClass
        val createdErrorView =
            try {
                networkErrorViewClass.getDeclaredConstructor(Context::class.java)
                    .newInstance(this) as RetryErrorView
            } catch (e: Exception) {
                null
            }

        if (createdErrorView == null) return

        // 재시도 리스너 설정
        createdErrorView.setOnRetryListener {
            try {
                // A retry only reloads the WebView. The error view stays visible until the next
                // showNetworkErrorView call hides it.
                webView.reload()
            } catch (ignored: Exception) {
            }
        }

        // Container에 network error view 추가
        container.addView(createdErrorView)
        errorView = createdErrorView
    }
}
