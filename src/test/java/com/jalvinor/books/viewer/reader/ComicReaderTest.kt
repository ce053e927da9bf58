/*
 * Opens comics in the reader through ReaderSide. Some are a four-page zip that ReaderSide builds
 * and imports, others a webtoon downloaded from LibraryJobsTest's server. The tests check paging,
 * back presses in a right-to-left comic, reading a streamed strip back, scrolling, and the
 * webtoon's settings panels. State is polled with ReaderSide.await and settled with
 * ReaderSide.idle. The first test swaps in a default uncaught exception handler that records
 * throwables, and restores the old one in finally, so errors on pool threads fail that test
 * without reaching others.
 */
package com.jalvinor.books.viewer.reader

import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.activity.ReaderSettingsActivity
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.comic.webtoon.WebtoonReaderSettingsPanel
import com.jalvinor.books.viewer.reader.pagebased.comic.webtoon.WebtoonTypoSettingsPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComicReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun importedComicZipOpensWithItsFourPagesAndTurnsThemWithoutPageDownloads() {
        // A page download that throws on its pool thread would end the app on a device.
        val uncaught = mutableListOf<Throwable>()
        // The previous handler is kept so the finally block can put it back.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val reader = ReaderSide.importAndOpen(ReaderSide.comic(folder.root)) as ComicBookReaderActivity

            // await yields the count only once it is 4; a timeout gives null and fails the
            // equality.
            assertEquals(4, ReaderSide.await { reader.pageController.getPageCount().takeIf { it == 4 } })
            reader.pageController.goToPage(2)
            ReaderSide.idle(100)
            assertEquals(2, reader.pageController.getCurrentPage())
            // Waits until the page view at index 2 has its image, then checks it reports index 2.
            assertEquals(2, ReaderSide.await { reader.pageContentView.pageViews[2]?.takeIf { it.pageImage != null }?.index })
            // Extra idle time lets any page load started in the background finish or throw before
            // the checks below.
            ReaderSide.idle(300)
            // The comic has no image set, so nothing was handed to the download pool.
            assertFalse(reader.getImageLoader()!!.magnifier.isInitialized())
            assertEquals(emptyList<Throwable>(), uncaught)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    @Test
    fun backInAReverseDirectionComicShowsTheTouchGuideOnceThenLeavesTheReader() {
        val reader = ReaderSide.importAndOpen(ReaderSide.comic(folder.root)) as ComicBookReaderActivity
        ReaderSide.await { reader.pageController.getPageCount().takeIf { it == 4 } }
        // The flag alone changes no view; updateViewSettings applies it to the page content view.
        reader.settings.isPageDirectionRTL = true
        reader.updateViewSettings()
        assertTrue(reader.pageContentView.isReverseDirection)
        // Sets the one-time guide so the first back press shows it.
        ReaderPreferences.remindReversePageControlGuide = true

        // The first press shows the guide and clears the flag instead of finishing; the second has
        // no guide left and leaves the reader.
        reader.onBackPressed()
        ReaderSide.idle(100)
        assertFalse(reader.isFinishing)
        assertFalse(ReaderPreferences.remindReversePageControlGuide)
        reader.onBackPressed()
        ReaderSide.idle(100)
        assertTrue(reader.isFinishing)
    }

    @Test
    fun aDownloadedWebtoonOpensInTheWebtoonReaderWithItsStripsAndScrolls() {
        // The server stand-in tells a webtoon from a comic by its tall images.
        ReaderSide.download(com.jalvinor.books.viewer.bridge.LibraryJobsTest.WEBTOON_ID)
        val reader = ReaderSide.open(com.jalvinor.books.viewer.bridge.LibraryJobsTest.WEBTOON_ID)

        reader as com.jalvinor.books.viewer.reader.pagebased.comic.webtoon.WebtoonReaderActivity
        assertEquals(3, ReaderSide.await { reader.pageController.getPageCount().takeIf { it == 3 } })
        // The first strip, streamed encrypted, is read back as the red image it was.
        val strip = reader.comicDataSourceOrThrow.loadPage(0, false)!!.rawData
        val image = android.graphics.BitmapFactory.decodeByteArray(strip, 0, strip.size)
        // Pixel (30, 200) lies inside the strip; red there shows the bytes survived decryption
        // intact.
        assertEquals(android.graphics.Color.RED, image.getPixel(30, 200))
        val strips = reader.pageContentView
        // Waits until the first strip has stopped loading, so the scroll starts from laid-out
        // content.
        ReaderSide.await { strips.pageViews[0]?.takeIf { !it.isLoading } }
        assertEquals(0, strips.currentIndex)
        // A 1500-pixel scroll is expected to move past the first strip, making strip 1 current.
        strips.scrollByOffset(1500)
        ReaderSide.idle(300)
        assertEquals(1, strips.currentIndex)
    }

    @Test
    fun aDownloadedWebtoonsViewAndReaderSettingsOpenTheirPanelsWithTheContentWidthAndDoubleTapZoomRows() {
        ReaderSide.download(com.jalvinor.books.viewer.bridge.LibraryJobsTest.WEBTOON_ID)
        val reader = ReaderSide.open(com.jalvinor.books.viewer.bridge.LibraryJobsTest.WEBTOON_ID)
            as com.jalvinor.books.viewer.reader.pagebased.comic.webtoon.WebtoonReaderActivity
        ReaderSide.await { reader.pageController.getPageCount().takeIf { it == 3 } }

        // The typo settings button shows an in-reader panel whose width row mirrors
        // settings.webtoonWidthLevel.
        reader.findViewById<android.view.View>(R.id.toolbar_reader_menu_typo_settings).performClick()
        ReaderSide.idle(100)
        assertTrue(reader.findViewById<android.view.View>(R.id.typo_settings_container) is WebtoonTypoSettingsPanel)
        assertEquals("콘텐츠 너비", reader.findViewById<TextView>(R.id.title_margin).text)
        assertEquals("${reader.settings.webtoonWidthLevel}", reader.findViewById<TextView>(R.id.margin_text).text)
        // Tapping the overlay is expected to dismiss the panel before the settings button is used.
        reader.findViewById<android.view.View>(R.id.overlay_container).performClick()

        reader.findViewById<android.view.View>(R.id.toolbar_reader_menu_settings).performClick()
        // Reader settings open as a separate activity, built here from the intent the reader
        // started.
        val screen = Robolectric.buildActivity(ReaderSettingsActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        assertTrue(screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is WebtoonReaderSettingsPanel)
        assertTrue(screen.findViewById<android.widget.CompoundButton>(R.id.book_reader_settings_double_tap_zoom_control_toggle).isShown)
    }
}
