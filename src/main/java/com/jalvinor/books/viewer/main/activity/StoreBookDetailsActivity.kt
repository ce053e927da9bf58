package com.jalvinor.books.viewer.main.activity

import android.annotation.TargetApi
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.common.AppUrls
import com.jalvinor.books.viewer.common.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.book.download.BookDownloader
import com.jalvinor.books.viewer.common.view.ChromeClient
import com.jalvinor.books.viewer.main.ThemeHelper
import com.jalvinor.books.viewer.main.fragment.LinkCheckingWebViewFragment
import com.jalvinor.books.viewer.main.view.MainTopBar

@TargetApi(Build.VERSION_CODES.KITKAT)
class StoreBookDetailsActivity : FragmentActivity() {
    companion object {
        /**
         * The title is always stored, even in preview mode, so setPreviewModeOf can put it back on
         * the bar when preview mode ends.
         */
        private fun setTitleOf(activity: StoreBookDetailsActivity, title: String) {
            activity.pageTitle = title
            if (!activity.isPreviewMode) {
                activity.topBarTitle.text = title
            }
        }

        private fun setPreviewModeOf(activity: StoreBookDetailsActivity, previewMode: Boolean) {
            // Returns early when the mode is unchanged. Because isPreviewMode starts false, the
            // onCreate call for a non-preview URL changes nothing and leaves the title from the
            // intent.
            if (activity.isPreviewMode == previewMode) { return }
            activity.isPreviewMode = previewMode
            activity.topBar.setRightButtonsVisible(!activity.isPreviewMode)
            activity.topBarTitle.text = if (activity.isPreviewMode) "미리보기" else activity.pageTitle
        }

        private fun isPreviewModeOf(activity: StoreBookDetailsActivity): Boolean = activity.isPreviewMode
    }

    private val topBar: MainTopBar by ViewHelper.bindView(this, R.id.main_top_bar)
    private val topBarBackButtonWithTitleContainer: View by ViewHelper.bindView(this, R.id.back_button_with_title_container)
    private val topBarTitle: TextView by ViewHelper.bindView(this, R.id.top_bar_title)
    /**
     * Lazy because the fragment only exists once setContentView has inflated the layout. Reading
     * it earlier would make the cast fail.
     */
    private val webViewFragment: LinkCheckingWebViewFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.fragment_web_view) as LinkCheckingWebViewFragment
    }
    /**
     * Read through the fragment on each access rather than cached.
     */
    private val webView: WebView get() = webViewFragment.webView

    private var pageTitle = ""
    private var isPreviewMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeHelper.getThemeResource(this))
        setContentView(R.layout.activity_book_details)

        topBar.setLogoVisible(false)
        topBar.setBackButtonVisible(true)
        topBar.setReadingNoteVisible(false)

        // In preview mode the back button goes through onBackPressed, which steps back in web
        // history instead of closing the screen.
        topBarBackButtonWithTitleContainer.setOnClickListener {
            if (!isPreviewModeOf(this)) { finish() } else { onBackPressed() }
        }

        webViewFragment.view!!.setBackgroundColor(Color.WHITE)
        webView.settings.setSupportZoom(false)
        webView.webChromeClient = ChromeClient(webViewFragment.progressView)
        webView.webViewClient = object : LinkCheckingWebViewFragment.LoginCheckingWebViewClient(webViewFragment) {
            // Download links queue only the books that are not downloaded yet
            override fun handleUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                if (url.startsWith("ridi://download")) {
                    uri.getQueryParameter("payload")?.let {
                        val bookIds = BookDownloader.DownloadManager.parseBookIds(it) ?: return@let
                        // The repository is closed after filtering. With ids [1, 2, 3] where 2 is
                        // downloaded, {1, 3} is queued. If all are downloaded, only the second
                        // toast shows.
                        val downloadBookIds = LibraryRepository.getInstance().use { libraryRepository ->
                            bookIds.filter {
                                libraryRepository.getBook(it)?.isDownloaded() != true
                            }
                        }
                        if (downloadBookIds.isNotEmpty()) {
                            BookDownloader.download(downloadBookIds.toSet())
                            Toast.makeText(view.context, "내 서재로 다운로드 중입니다…", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(view.context, "이미 다운로드한 책입니다.", Toast.LENGTH_SHORT).show()
                        }
                    }
                    return true
                }
                return super.handleUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val uri = Uri.parse(url)
                setPreviewModeOf(this@StoreBookDetailsActivity, AppUrls.isPreviewUrl(uri))
                // Query parameters are read only from hierarchical URIs. A missing book_title
                // clears the title to an empty string.
                setTitleOf(this@StoreBookDetailsActivity, (if (uri.isHierarchical) uri.getQueryParameter("book_title") else null) ?: "")
            }
        }
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun onPreviewClosed() {
                finish()
            }
        }, "inApp")

        // Set before loading so the first page's history gets cleared. onBackPressed closes the
        // screen while this is still pending.
        webViewFragment.isClearHistoryPending = true
        setTitleOf(this, intent.getStringExtra("title") ?: "")
        webView.loadUrl(intent.getStringExtra("url"))
        // Taken from the intent URL so the bar is right before the page loads. onPageFinished
        // recomputes it for each later page.
        setPreviewModeOf(this, AppUrls.isPreviewUrl(Uri.parse(intent.getStringExtra("url"))))
    }

    override fun onBackPressed() {
        // Closes when there is no web history to return to, or while history clearing is pending;
        // otherwise steps back one page.
        if (!webView.canGoBack() || webViewFragment.isClearHistoryPending) {
            finish()
        } else {
            webView.goBack()
        }
    }
}
