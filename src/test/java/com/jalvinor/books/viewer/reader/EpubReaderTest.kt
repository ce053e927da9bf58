package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.epub.PaginationCancelHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EpubReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun importedEpubIsPaginatedChapterByChapterThroughItsPageScriptAndTurnsPages() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        val controller = reader.pageController

        // The page script counts the pages of each chapter the pagination web view loads.
        for (chapter in 1..3) {
            val pagination = checkNotNull(ReaderSide.await { controller.pagination }) { "no pagination at chapter $chapter" }
            val web = shadowOf(pagination.jsController.webView)
            assertTrue(web.lastLoadDataWithBaseURL.data, web.lastLoadDataWithBaseURL.data.contains("Chapter $chapter"))
            web.webViewClient.onPageFinished(pagination.jsController.webView, web.lastLoadDataWithBaseURL.baseUrl)
            (web.getJavascriptInterface("android") as PaginationCancelHandler).calcPageCount(2)
            ReaderSide.idle(100)
        }

        assertTrue(ReaderSide.await { controller.isReady.takeIf { it } } == true)
        assertEquals(6, controller.getPageCount())
        controller.goToPage(3)
        ReaderSide.idle(100)
        assertEquals(3, controller.getCurrentPage())
    }
}
