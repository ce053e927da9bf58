/*
 * Tests the BOM page index, where entry i is the raw offset at which page i starts. Looking up a
 * location finds the last page starting at or before it, but past the last known page it answers
 * only once paging is done. The index is saved to a file only while paging is unfinished, and it
 * can be read back.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.reader.bom.engine.RawLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BomPageLocationsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Adds the starts in the order given, so page i starts at `offsets[i]`.
     */
    private fun pagesStartingAt(vararg offsets: Int) =
        BomPageLocations().apply { offsets.forEach { add(RawLocation(it)) } }

    @Test
    fun aLocationIsOnTheLastPageStartingAtOrBeforeIt() {
        val pages = pagesStartingAt(0, 100, 250)
        pages.isPagingDone = true

        // 99 lies before page 1's start of 100, so page 0; 900 lies past 250 on the finished last
        // page; null gives -1.
        assertEquals(0, pages.findPageByLocation(RawLocation(99)))
        assertEquals(1, pages.findPageByLocation(RawLocation(100)))
        assertEquals(2, pages.findPageByLocation(RawLocation(900)))
        assertEquals(-1, pages.findPageByLocation(null))
    }

    @Test
    fun whilePagingRunsTheLastKnownPageIsNotYetAnAnswer() {
        val pages = pagesStartingAt(0, 100, 250)

        // 120 falls between 100 and 250, so page 1. 300 lies past the last known start while
        // paging runs, so a later page could still begin before it, and the answer is -1.
        assertEquals(1, pages.findPageByLocation(RawLocation(120)))
        assertEquals(-1, pages.findPageByLocation(RawLocation(300)))
    }

    @Test
    fun anUnfinishedIndexIsSavedAndReadBackButAFinishedOneIsLeftAsItIs() {
        val file = folder.newFile("pages")
        val pages = pagesStartingAt(0, 100)
        // Setting the file clears the entries, so both starts are added again.
        pages.setPageIndexFileAndClear(file)
        pages.add(RawLocation(0))
        pages.add(RawLocation(100))
        // Paging is not done, so the two starts are written.
        pages.writeToFileIfPagingIsNotDone()

        val read = BomPageLocations()
        read.setPageIndexFileAndClear(file)
        assertTrue(read.readFromFile())
        assertEquals(2, read.size())
        assertEquals(0, read.findPageByLocation(RawLocation(50)))

        pages.add(RawLocation(200))
        // Now that paging is done, the write is skipped, and the file keeps its two entries
        // without 200.
        pages.isPagingDone = true
        pages.writeToFileIfPagingIsNotDone()
        val again = BomPageLocations()
        again.setPageIndexFileAndClear(file)
        again.readFromFile()
        assertEquals(2, again.size())

        val missing = BomPageLocations()
        missing.setPageIndexFileAndClear(folder.root.resolve("none"))
        // A missing index file reads as false.
        assertFalse(missing.readFromFile())
    }
}
