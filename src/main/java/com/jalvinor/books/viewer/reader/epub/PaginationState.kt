package com.jalvinor.books.viewer.reader.epub

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import reader.webview.ReaderJsController
import reader.webview.ReaderWebView

/** Told when a pagination run ends: whether it covered the whole book, and its page count. */
fun interface PaginationCompletionCallback {
    fun onPaginationFinished(isComplete: Boolean, totalPages: Int)
}

/**
 * One pagination run: an off-screen web view lays out the spines one after another with the
 * reader's rendering context, and the page script reports each spine's page count back through
 * [cancelHandler]. [pageCounts] receives the running total after each spine.
 */
class PaginationState(
    val dataSource: EpubBookDataSource,
    val renderingContext: EpubRenderingContext,
    val pageCounts: MutableList<Int>,
    val navPointPages: MutableList<Float>,
    val completionCallback: PaginationCompletionCallback,
    val host: ReaderHost,
) {
    val cancelHandler = PaginationCancelHandler(this)
    val jsController: ReaderJsController
    val bridge: ReaderJsController
        get() = jsController

    init {
        val webView = ReaderWebView(host as Context, renderingContext, null)
        jsController = ReaderJsController(webView, dataSource)
        jsController.addJavascriptInterface(cancelHandler, "android")
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String) {
                if (url == "about:blank" || cancelHandler.cancelled) return
                jsController.loadReaderScript()
                val spine = dataSource.getSpine(pageCounts.size)
                jsController.initReader(
                    renderingContext.columnWidth, renderingContext.height, renderingContext.columnGap,
                    renderingContext.scrollMode, renderingContext.doublePageMode, spine.contentsSrc, spine.index,
                )
                // The page of each table-of-contents entry in the spine goes to the nav point table
                // (pageOffsetOfAnchor), in the order getNavPointGlobalIndex counts them, before the count.
                if (!dataSource.isBlacklistedSpine(spine)) {
                    for (i in 0 until spine.navPointCount) {
                        val anchor = (spine.getNavPoint(i).anchor ?: "").replace("\\", "\\\\").replace("'", "\\'")
                        jsController.evaluateScript("android.pageOffsetOfAnchor(reader.getPageOffsetOfAnchor('$anchor'))")
                    }
                }
                jsController.evaluateScript("android.calcPageCount(reader.calcPageCount())")
            }
        })
    }

    fun start() = paginateNext()

    /** Lays out the next spine, or ends the run once every spine has its count. */
    fun paginateNext() {
        if (cancelHandler.cancelled) return
        if (pageCounts.size >= dataSource.numSpines) {
            completionCallback.onPaginationFinished(true, pageCounts.lastOrNull() ?: 0)
            return
        }
        jsController.loadSpine(pageCounts.size)
    }
}
