package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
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
        ReaderSide.paginate(reader, 3, 2)

        assertTrue(ReaderSide.await { controller.isReady.takeIf { it } } == true)
        assertEquals(6, controller.getPageCount())

        // The displayed web view holds the first chapter; once loaded, the page script is set up in it
        // (scripts run only after that) and is at the chapter's first page.
        val web = shadowOf(reader.webView.webView)
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Chapter 1"))
        ReaderSide.pageLoaded(reader) // the first finished load has the chapter loaded again
        ReaderSide.pageLoaded(reader)
        assertTrue(reader.pageReady)
        assertTrue(web.lastEvaluatedJavascript.contains("reader.scrollTo(0, false)"))

        // Page 4 of the book is the second page of chapter 2: the chapter is loaded and scrolled to it.
        controller.goToPage(3)
        ReaderSide.idle(100)
        assertEquals(3, controller.getCurrentPage())
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Chapter 2"))
        ReaderSide.pageLoaded(reader)
        assertTrue(web.lastEvaluatedJavascript.contains("reader.scrollTo(" + reader.renderingContext.pageWidthUnit + ", false)"))

        // Within the chapter a page turn scrolls the web view back.
        reader.goToPreviousPage()
        ReaderSide.idle(100)
        assertEquals(2, controller.getCurrentPage())
        assertTrue(web.lastEvaluatedJavascript.contains("reader.scrollTo(0, false)"))
    }

    @Test
    fun anEpubWhoseBookLoadsAfterTheReadersFirstLayoutOpensAtItsFirstChapter() {
        val bookId = ReaderSide.import(ReaderSide.startApp(), ReaderSide.epub(folder.root))!!
        // The background executor's threads (and its overflow pool's) are held until the reader has been laid out.
        val held = java.util.concurrent.CountDownLatch(1)
        repeat(25) { com.jalvinor.books.viewer.common.util.BackgroundTask.EXECUTOR.execute { held.await() } }
        val reader = try { ReaderSide.open(bookId) as EPubReaderActivity } finally { held.countDown() }
        assertTrue(reader.webContainer.width > 0 && !reader.isBookLoaded())

        ReaderSide.await { reader.isBookLoaded().takeIf { it } }
        ReaderSide.paginate(reader, 3, 2)
        assertTrue(shadowOf(reader.webView.webView).lastLoadDataWithBaseURL.data.contains("Chapter 1"))
    }

    @Test
    fun theTableOfContentsTakesTheReaderToAChapterWhereItOpensAgain() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }

        reader.findViewById<android.view.View>(com.jalvinor.books.viewer.R.id.toolbar_reader_menu_toc).performClick()
        ReaderSide.idle(100)
        val toc = reader.supportFragmentManager.fragments.filterIsInstance<app.callbacks.TocListFragment>().single()
        val list = toc.listView
        assertEquals(listOf("Chapter 1", "Chapter 2", "Chapter 3"),
            (0 until toc.listAdapter!!.count).map { (toc.listAdapter!!.getItem(it) as com.jalvinor.books.viewer.reader.ReaderBookmark).title })
        val third = list.headerViewsCount + 2
        list.performItemClick(list.adapter.getView(third, null, list), third, 0L)
        ReaderSide.idle(100)

        // Chapter 3 starts at page 5; the panel is closed and the chapter is in the web view.
        assertEquals(4, reader.pageController.getCurrentPage())
        assertTrue(reader.supportFragmentManager.fragments.none { it is app.callbacks.TocListFragment })
        assertTrue(shadowOf(reader.webView.webView).lastLoadDataWithBaseURL.data.contains("Chapter 3"))

        // Leaving the book keeps the place, and the book opens there again.
        val bookId = reader.bookId
        ReaderSide.leave(reader)
        val reopened = ReaderSide.open(bookId) as EPubReaderActivity
        ReaderSide.await { reopened.pageController.isReady.takeIf { it } }
        assertEquals(4, reopened.pageController.getCurrentPage())
        assertTrue(shadowOf(reopened.webView.webView).lastLoadDataWithBaseURL.data.contains("Chapter 3"))
    }

    @Test
    fun aPageBookmarkedFromTheMenuShowsItsMarkAlsoOnReturningUntilTheBookmarkIsRemoved() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }
        val mark = reader.readerLayout.bookmarkViews[0]

        shadowOf(reader).clickMenuItem(com.jalvinor.books.viewer.R.id.menu_reader_drawer)
        ReaderSide.idle(300)
        assertEquals(1f, mark.alpha)
        reader.goToNextPage()
        ReaderSide.idle(100)
        assertEquals(0f, mark.alpha)
        reader.goToPreviousPage()
        ReaderSide.idle(100)
        assertEquals(1f, mark.alpha)
        // The menu's bookmark button again removes it.
        shadowOf(reader).clickMenuItem(com.jalvinor.books.viewer.R.id.menu_reader_drawer)
        ReaderSide.idle(600)
        assertEquals(0f, mark.alpha)
    }

    @Test
    fun releasingThePageSliderShowsThePageItStopsAt() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }

        ReaderSide.pageLoaded(reader) // the first finished load has the chapter loaded again
        ReaderSide.pageLoaded(reader)
        ReaderSide.slide(reader.findViewById(com.jalvinor.books.viewer.R.id.toolbar_reader_page_seek_bar), 3)

        // Page 4 is the second page of chapter 2.
        assertEquals(3, reader.pageController.getCurrentPage())
        assertTrue(shadowOf(reader.webView.webView).lastLoadDataWithBaseURL.data.contains("Chapter 2"))
    }

    @Test
    fun thePreviousPageKeyTurnsBackOnePage() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }
        reader.pageController.goToPage(3)
        ReaderSide.idle(100)

        reader.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT))
        reader.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_LEFT))
        ReaderSide.idle(100)
        assertEquals(2, reader.pageController.getCurrentPage())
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

    @Test
    fun aCustomParagraphSpacingReachesThePageStyleWithADecimalPointInACommaLocale() {
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        val locale = java.util.Locale.getDefault()
        try {
            // A German device writes decimals with a comma; CSS takes only a point.
            java.util.Locale.setDefault(java.util.Locale.GERMANY)
            reader.settings.isEpubUsingOriginalParagraphSpacing = false
            reader.settings.paragraphSpacingLevel = 2
            reader.refreshContent()
            ReaderSide.idle(100)

            assertTrue(reader.webView.buildStyleSheet().contains("margin-bottom: 0.5em !important;"))
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }
}
