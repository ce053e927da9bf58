package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComicReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun importedComicZipOpensWithItsFourPagesAndTurnsThem() {
        val reader = ReaderSide.importAndOpen(ReaderSide.comic(folder.root)) as ComicBookReaderActivity

        assertEquals(4, ReaderSide.await { reader.pageController.getPageCount().takeIf { it == 4 } })
        reader.pageController.goToPage(2)
        ReaderSide.idle(100)
        assertEquals(2, reader.pageController.getCurrentPage())
    }
}
