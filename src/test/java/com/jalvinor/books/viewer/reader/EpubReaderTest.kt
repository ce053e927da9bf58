package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpubReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun importedEpubIsPaginatedChapterByChapterThroughItsPageScriptAndTurnsPages() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        val controller = reader.pageController

        // The page script counts the pages of each chapter the pagination web view loads.
        ReaderSide.paginate(reader, 3, 2)

        assertTrue(ReaderSide.await { controller.isReady.takeIf { it } } == true)
        assertEquals(6, controller.getPageCount())
        controller.goToPage(3)
        ReaderSide.idle(100)
        assertEquals(3, controller.getCurrentPage())
    }

    @Test
    fun aSettingsReloadLaysTheOpenChapterOutAgain() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }

        // What a changed viewer setting posts (CommonReaderSettingsImpl.refreshViewerOf).
        com.jalvinor.books.rxbus.RxBus.post(ReaderReloadEvent())
        ReaderSide.idle(100)

        assertTrue(reader.isRestoringChunk)
        assertEquals(android.view.View.INVISIBLE, reader.pageContainer.visibility)

        // The page script, idle once the chapter is laid out, calls the displayed web view's interface.
        val page = org.robolectric.Shadows.shadowOf(reader.webView.webView).getJavascriptInterface("android") as EPubReaderActivity
        page.onWebViewIdle(reader.pageController.getSpineIndex())
        ReaderSide.idle(100)
        assertEquals(android.view.View.VISIBLE, reader.pageContainer.visibility)
    }
}
