/*
 * Drives the EPUB reader each time the web view finishes loading a page. Loads are dropped when
 * they are blank, when the book is not loaded yet or when they belong to an outdated pagination
 * run. The first accepted load in the process only asks the bridge to load the spine again. Later
 * loads set up the reader script from the rendering context and scroll to the saved page. They
 * then mark the page ready and move to any pending range. The static firstLoadDone flag is shared
 * by every instance and activity in the process.
 */
package com.jalvinor.books.viewer.reader.epub

import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.reader.epub.data.EpubSpine
import util.CursorUtil
import reader.webview.ReaderJsController

class EpubWebViewClient(val activity: EPubReaderActivity, val webBridge: ReaderJsController) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String) {
        if (url == "about:blank") {
            return
        }
        if (!activity.isBookLoaded()) {
            // The mismatch is reported to Crashlytics as a non-fatal exception rather than
            // crashing.
            FirebaseCrashlytics.getInstance().recordException(Exception("onPageFinished called while isBookDataLoaded==false for url=" + url))
            return
        }
        // A load begun under an earlier pagination run no longer matches paginationRuns, so it is
        // logged and ignored.
        if (activity.pagingIndex != activity.readerState().paginationRuns) {
            CursorUtil.log(EPubReaderActivity::class.java, "[!] invalid paging index", null)
            return
        }
        val intValue: Int = activity.readerState().getSpineIndex()
        // The first finished load only registers the view and loads the spine again.
        if (!firstLoadDone) {
            firstLoadDone = true
            webBridge.loadSpine(intValue)
            return
        }
        activity.loadingSpine = false
        // The last-page view is shown only in scroll mode when no readable spine follows this one,
        // and it is hidden otherwise.
        if (activity.readerState().settings.isEpubScrollModeEnabled() && activity.readerState().nextReadableSpine() == null) {
            activity.initLastPageView()
        } else {
            activity.hideLastPageView()
        }
        // The reader script must be loaded before initReader and the later scripts, which call
        // into the reader object.
        activity.webView.loadReaderScript()
        val section: EpubSpine = activity.epubBook().getSpine(intValue)
        val renderingContext: EpubRenderingContext = webBridge.webView.renderingContext
        val pageInSpine: Int = activity.readerState().getPageInSpine()
        activity.webView.initReader(renderingContext.columnWidth, renderingContext.height, renderingContext.columnGap, renderingContext.scrollMode, renderingContext.doublePageMode, section.contentsSrc, intValue)
        // Resizes images to fit the page width minus the gap and the page height, either at once
        // if the document is complete or when a load event fires.
        activity.webView.runScriptIfReady("\n            if (document.readyState == 'complete') {\n                reader.content.reviseImagesInSpine(\n                    reader.context.pageWidthUnit - reader.context.pageGap, reader.context.pageHeightUnit);\n            } else {\n                document.addEventListener('load', function() {\n                    reader.content.reviseImagesInSpine(\n                        reader.context.pageWidthUnit - reader.context.pageGap, reader.context.pageHeightUnit);\n                }, false);\n            }\n            ")
        activity.webView.scrollToPage(pageInSpine)
        EPubReaderActivity.refreshPageState(activity, true)
        // pageReady is set before onPageReady so that code run from it sees the page as ready.
        activity.pageReady = true
        activity.onPageReady()
        // A range to show in this chapter (a tapped search result's) is moved to once it is ready.
        if (activity.getPageController().pendingRange != null) ReaderTask(activity, intValue, 0).run()
    }

    companion object {
        /** Set by the first finished load of the process, which only loads the spine again. */
        @JvmStatic
        var firstLoadDone = false
    }
}
