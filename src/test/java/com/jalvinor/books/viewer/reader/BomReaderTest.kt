package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BomReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun importedTextOpensInTheBomReaderAndTurnsPages() {
        val text = File(folder.root, "story.txt").apply { writeText((1..400).joinToString("\n") { "Line $it of the story." }) }

        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity

        assertTrue(ReaderSide.await { reader.isBookControlInitialized.takeIf { it } } == true)
        val control = reader.bookControl
        ReaderSide.await { control.getPageCount().takeIf { it > 1 } }
        assertEquals(0, control.currentPage)
        control.nextPage()
        ReaderSide.idle(100)
        assertEquals(1, control.currentPage)
        // The page info of the paging layout shows the page turned to.
        val pageInfo = reader.findViewById<android.widget.TextView>(com.jalvinor.books.viewer.R.id.reader_info_right)
        assertEquals("2 / ${control.getPageCount()}", ReaderSide.await { pageInfo.text.toString().takeIf { control.pageLocations.isPagingDone } })
    }

    @Test
    fun theReaderKeepsItsPositionOnceThePagesAreCounted() {
        val text = File(folder.root, "story.txt").apply { writeText((1..400).joinToString("\n") { "Line $it of the story." }) }

        val reader = ReaderSide.importAndOpen(text) as BomReaderActivity
        ReaderSide.await { reader.isBookControlInitialized.takeIf { it } }
        ReaderSide.await { reader.bookControl.getPageCount().takeIf { it > 1 } }

        assertEquals(reader.pageController.getCurrentPosition(), ReaderSide.await(3000) { reader.book.pendingRecentLocation })
    }
}
