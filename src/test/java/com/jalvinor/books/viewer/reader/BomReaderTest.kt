/*
 * Imports plain text files through ReaderSide into BomReaderActivity and checks the reader end to
 * end. It covers counting and turning pages, the page label, drawn pixels, the page slider, the
 * saved position, and the search screen opened from the selection menu. Most of this happens
 * asynchronously, so each step either polls with ReaderSide.await, whose block returns null until
 * the wanted state holds, or settles with ReaderSide.idle. The search tests build
 * BomTextSearchResultActivity from the intent the reader started and drive its field, tabs and
 * result list.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import com.jalvinor.books.viewer.reader.bom.BomTextSearchResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BomReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun importedTextOpensInTheBomReaderAndTurnsPages() {
        // 400 short lines give several pages, so nextPage has a page to move to.
        val text = File(folder.root, "story.txt").apply { writeText((1..400).joinToString("\n") { "Line $it of the story." }) }

        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity

        // takeIf turns false into null, so polling goes on until bookControl is initialized.
        assertTrue(ReaderSide.await { reader.isBookControlInitialized.takeIf { it } } == true)
        val control = reader.bookControl
        // Pages are counted after the reader opens; waiting for more than one keeps nextPage from
        // running against a page count of one.
        ReaderSide.await { control.getPageCount().takeIf { it > 1 } }
        assertEquals(0, control.currentPage)
        control.nextPage()
        ReaderSide.idle(100)
        assertEquals(1, control.currentPage)
        // The page info of the paging layout shows the page turned to.
        val pageInfo = reader.findViewById<android.widget.TextView>(com.jalvinor.books.viewer.R.id.reader_info_right)
        // The label is 1-based, so currentPage 1 shows as "2 / N"; it is read only once paging is
        // done, so N is the final page count.
        assertEquals("2 / ${control.getPageCount()}", ReaderSide.await { pageInfo.text.toString().takeIf { control.pageLocations.isPagingDone } })
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun theOpenPageShowsItsText() {
        val text = File(folder.root, "story.txt").apply { writeText((1..40).joinToString("\n") { "Line $it of the story." }) }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        ReaderSide.await { reader.takeIf { it.isBookControlInitialized }?.bookControl?.pageLocations?.takeIf { it.isPagingDone } }

        // The reader sees the page as its window draws it: its lines in the theme's text colour.
        val window = reader.window.decorView
        // Draws the top half of the window into an ARGB bitmap; the NATIVE graphics mode set on
        // this test is what makes drawing produce real pixels.
        val shown = android.graphics.Bitmap.createBitmap(window.width, window.height / 2, android.graphics.Bitmap.Config.ARGB_8888)
        window.draw(android.graphics.Canvas(shown))
        val pixels = IntArray(shown.width * shown.height).also { shown.getPixels(it, 0, shown.width, 0, 0, shown.width, shown.height) }
        // Counts non-transparent pixels whose red channel is under 128; more than 100 of them
        // means lines were drawn in the text colour.
        assertTrue(pixels.count { android.graphics.Color.alpha(it) > 0 && android.graphics.Color.red(it) < 128 } > 100)
    }

    @Test
    fun releasingThePageSliderShowsThePageItStopsAt() {
        val text = File(folder.root, "story.txt").apply { writeText((1..400).joinToString("\n") { "Line $it of the story." }) }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        // The chain yields the page count only after bookControl exists and paging is done, so the
        // slider sees every page.
        val pages = ReaderSide.await { reader.takeIf { it.isBookControlInitialized }?.bookControl?.pageLocations?.takeIf { it.isPagingDone }?.size }!!

        // Position 5 on the slider is the 0-based page index, which the label shows as 6.
        ReaderSide.slide(reader.findViewById(com.jalvinor.books.viewer.R.id.toolbar_reader_page_seek_bar), 5)

        assertEquals(5, reader.bookControl.currentPage)
        assertEquals("6 / $pages", reader.findViewById<android.widget.TextView>(com.jalvinor.books.viewer.R.id.reader_info_right).text.toString())
    }

    @Test
    fun theReaderKeepsItsPositionOnceThePagesAreCounted() {
        val text = File(folder.root, "story.txt").apply { writeText((1..400).joinToString("\n") { "Line $it of the story." }) }

        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        ReaderSide.await { reader.isBookControlInitialized.takeIf { it } }
        ReaderSide.await { reader.bookControl.getPageCount().takeIf { it > 1 } }

        // Waits up to 3 seconds for pendingRecentLocation to be set, then expects it to equal the
        // page controller's current position.
        assertEquals(reader.pageController.getCurrentPosition(), ReaderSide.await(3000) { reader.book.pendingRecentLocation })
    }

    @Test
    fun searchingTheSelectedWordFromTheSelectionMenuListsWhereItOccurs() {
        // Three short lines fit on one page, so every match falls on page 0.
        val text = File(folder.root, "harbor.txt").apply { writeText("Harbor lamps.\nThe harbor sleeps.\nHome again.") }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity

        ReaderSide.bomSelectionMenuItem(reader, "검색").performClick()
        ReaderSide.idle(100)
        // checkNotNull fails with this message if the selection menu started no activity.
        val intent = checkNotNull(shadowOf(ReaderSide.app).nextStartedActivity) { "no search screen" }
        assertEquals(BomTextSearchResultActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(BomTextSearchResultActivity::class.java, intent).setup().get()
        ReaderSide.idle(100)
        // Each place the selected letter ("H") occurs, on the book's one page.
        assertEquals(listOf(0, 0, 0, 0), search.resultFragment.results?.map { it!!.page })
        // The list shows one row per result.
        assertEquals(4, search.resultFragment.listView.adapter.count)
    }

    @Test
    fun aWordTypedInTheSearchScreenListsItsMatchesAndATappedLaterMatchClosesTheScreenAtItsPage() {
        val text = File(folder.root, "harbour.txt").apply { writeText((1..300).joinToString("\n") { if (it % 100 == 50) "The harbour at line $it." else "Line $it of the story." }) }
        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        ReaderSide.bomSelectionMenuItem(reader, "검색").performClick()
        ReaderSide.idle(100)
        val search = Robolectric.buildActivity(BomTextSearchResultActivity::class.java, shadowOf(ReaderSide.app).nextStartedActivity).setup().get()
        ReaderSide.idle(100)

        // The word typed into the field is searched with the keyboard's search action.
        val field = search.findViewById<android.widget.EditText>(com.jalvinor.books.viewer.R.id.search_text_view)
        field.setText("harbour")
        // The results are read right after the editor action with no idle in between.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val pages = search.resultFragment.results!!.map { it!!.page }
        assertEquals(3, search.resultFragment.listView.adapter.count)
        // 국어사전 loads the word's dictionary page; back on 전체 the matches show.
        ReaderSide.button(search.window.decorView, "국어사전")!!.performClick()
        assertEquals(com.jalvinor.books.viewer.common.ViewerUrls.buildDictionaryUrl("KO", "harbour"), shadowOf(search.webView).lastLoadedUrl)
        ReaderSide.button(search.window.decorView, "전체")!!.performClick()
        assertEquals(3, search.resultFragment.listView.adapter.count)

        // The last match is tapped: the screen closes, and the reader is at the match's page with the word marked.
        val list = search.resultFragment.listView
        list.performItemClick(list.adapter.getView(2, null, list), 2, 0L)
        ReaderSide.idle(100)
        // pages[2] > pages[0] shows the tapped match lies on a later page than the first, so
        // landing on it is a real jump.
        assertTrue(search.isFinishing && pages[2] > pages[0])
        assertEquals(pages[2], reader.bookControl.currentPage)
        assertEquals("harbour", reader.bookControl.currentLocationText)
    }
}
