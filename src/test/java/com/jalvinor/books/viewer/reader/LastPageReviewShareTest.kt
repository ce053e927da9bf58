/*
 * Drives the reader's end-of-book paths under Robolectric: a downloaded two-page comic is turned
 * past its last page, its menu's review action is followed to the reviews screen, and an EPUB
 * selection's share action is followed to the share screen, where a picked background is checked
 * on both of its web views. Each test takes the activity its screen started from the application's
 * shadow, checks the intent, then builds that activity from the same intent. The two comic tests
 * share openDownloadedComic, which returns only once the comic reports two pages.
 */
package com.jalvinor.books.viewer.reader

import android.view.View
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.bridge.LibraryJobsTest
import com.jalvinor.books.viewer.reader.activity.ReviewActivity
import com.jalvinor.books.viewer.reader.activity.ShareActivity
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Where a book ends: the reader's last page, the book's reviews and the share screen. */
@RunWith(RobolectricTestRunner::class)
class LastPageReviewShareTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Downloads and opens the comic, then waits on the page controller; the takeIf makes the block
     * yield null for any page count but 2, so the reader comes back with both pages counted.
     */
    private fun openDownloadedComic(): ComicBookReaderActivity {
        // The reader has chosen the comic quality before (the first comic download asks for it).
        com.jalvinor.books.viewer.main.AppPreferences.shouldShowComicQualityOnboarding = false
        ReaderSide.download(LibraryJobsTest.READER_COMIC_ID)
        val reader = ReaderSide.open(LibraryJobsTest.READER_COMIC_ID) as ComicBookReaderActivity
        ReaderSide.await { reader.pageController.getPageCount().takeIf { it == 2 } }
        return reader
    }

    @Test
    fun turningPastTheLastPageOfADownloadedComicShowsItsLastPage() {
        val reader = openDownloadedComic()
        // Index 1 is the comic's second and last page, so the next move goes past the book's pages
        // to index 2.
        reader.pageController.goToPage(1)
        ReaderSide.idle(300)
        reader.pageView().moveToNext()
        ReaderSide.idle(300)

        assertEquals(2, reader.pageView().currentIndex)
        val lastPage = reader.lastPageView!!
        // The last-page view sits inside pageViews[2], the slot after the two comic pages, which
        // is why index 2 shows it.
        assertSame(reader.pageView().pageViews[2], lastPage.parent)
        assertEquals("Harbor Nights", lastPage.binding.titleLabel.text)
        assertEquals("다음권 보기", lastPage.binding.submitButton.text)
        // The store knows nothing of the book here, so the page offers to load it again.
        assertEquals(View.VISIBLE, lastPage.binding.refreshButton.visibility)
        // Its menu button brings the reader's toolbar back.
        lastPage.binding.menuButton.performClick()
        assertFalse(reader.isToolbarHidden)
    }

    @Test
    fun theReaderMenusReviewActionOpensTheBooksReviews() {
        val reader = openDownloadedComic()
        // The review action is an action view on the menu item, so the click goes to that view.
        reader.menu!!.findItem(R.id.menu_reader_open_wtr_settings).actionView!!.performClick()

        val intent = shadowOf(ReaderSide.app).nextStartedActivity
        assertEquals(ReviewActivity::class.java.name, intent.component!!.className)
        assertEquals(LibraryJobsTest.READER_COMIC_ID, intent.getStringExtra("book_id"))
        val reviews = Robolectric.buildActivity(ReviewActivity::class.java, intent).setup().get()
        // Waits for the reviews web view's first loaded URL; it is passed as the assertion message
        // so a failure prints what was loaded.
        val url = ReaderSide.await { shadowOf(reviews.webView).lastLoadedUrl }
        assertTrue(url, url!!.contains("review?book_id=" + LibraryJobsTest.READER_COMIC_ID))
    }

    @Test
    fun theSelectionMenusShareOpensTheShareScreenWithTheSelectedText() {
        // The share screen's Facebook button needs the SDK that its provider starts with the process.
        com.jalvinor.books.viewer.AppLaunch.startFacebookInitProvider(ReaderSide.app)
        // The EPUB is paginated and the test waits for isReady before selecting, because the share
        // button is then read from the latest popup window.
        val reader = ReaderSide.importAndOpen(ReaderSide.epub(folder.root)) as EPubReaderActivity
        ReaderSide.paginate(reader, 3, 2)
        ReaderSide.await { reader.pageController.isReady.takeIf { it } }
        ReaderSide.selectOnEpubPage(reader)

        ReaderSide.button(shadowOf(ReaderSide.app).latestPopupWindow.contentView, "공유")!!.performClick()
        ReaderSide.idle(100)
        // The share dialog opened by the popup's button starts the share screen from its first
        // button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_dialog_first_button).performClick()

        val intent = shadowOf(ReaderSide.app).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, intent.component!!.className)
        // The text handed to the share screen is the selection made on the page, paired with the
        // book's id; title and author are those of the imported EPUB.
        assertEquals(reader.book.bookId to "Chapter 1", intent.getStringExtra("book_id") to intent.getStringExtra("text"))
        assertEquals("Three Chapters" to "A. Writer", intent.getStringExtra("title") to intent.getStringExtra("author"))
        val share = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        assertFalse(share.isFinishing)
    }

    @Test
    fun aBackgroundPickedOnTheShareScreenIsOnTheImageItShares() {
        com.jalvinor.books.viewer.AppLaunch.startFacebookInitProvider(ReaderSide.app)
        // The share screen is built straight from an intent carrying title, author and text, with
        // no reader behind it.
        val intent = android.content.Intent(ReaderSide.app, ShareActivity::class.java)
            .putExtra("title", "Three Chapters").putExtra("author", "A. Writer").putExtra("text", "Chapter 1")
        val share = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()

        // The user picks the third background.
        share.viewModel.backgroundImageNumber.value = 3
        // Idling lets the changed background number reach the web views as script.
        ReaderSide.idle(100)

        // The web view that is captured for sharing and saving shows it, as the preview does.
        val (preview, captured) = share.getDisplayWebViews()
        assertTrue(shadowOf(preview).lastEvaluatedJavascript, shadowOf(preview).lastEvaluatedJavascript.contains("_bg_3.png"))
        // The captured view must have run the same script as the preview, so the image that is
        // shared or saved shows the background the user saw.
        assertEquals(shadowOf(preview).lastEvaluatedJavascript, shadowOf(captured).lastEvaluatedJavascript)
    }
}
