/*
 * Checks how SpreadProvider groups a book's pages into two-page spreads. It covers pairing from
 * page 0, an offset first page shown alone, a blank partner for a lone page, swapped sides in
 * reversed reading, and null for spreads out of range. Each fake page has its own width, so a
 * spread's width shows which pages it combines.
 */
package com.jalvinor.books.viewer.reader.pagecontent

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpreadProviderTest {

    /**
     * A page that renders nothing and has no links; only its size matters to the spreads.
     */
    private class Page(private val size: PageSize2) : PageContent {
        override fun getSize(): PageSize2 = size
        override fun render(width: Int, height: Int, dX: Int, dY: Int, pageWidth: Int, pageHeight: Int, highPrecision: Boolean): Bitmap? = null
        override fun getLinkList(): List<LinkInfo> = emptyList()
    }

    /** Pages of width 100 + index, all 200 high. */
    private class Book(count: Int) : PageContentProvider {
        /**
         * Page i is 100 + i wide, so a spread's width names its pair: pages 0 and 1 give 201.
         */
        val pages = List(count) { Page(PageSize2(100f + it, 200f)) }
        override fun getPage(index: Int): PageContent? = pages.getOrNull(index)
        override fun getPageSize(index: Int): PageSize2? = pages.getOrNull(index)?.size
        override fun getPageCount(): Int = pages.size
    }

    // Two pages side by side: the widths add up, the taller height is kept.
    private val sideBySide = SizeComputer { a, b -> PageSize2(a.width + b.width, maxOf(a.height, b.height)) }

    @Test
    fun pagesArePairedFromTheFirstPage() {
        // With keepUnpaired on, six pages pair evenly into three spreads.
        val spreads = SpreadProvider(Book(6), sideBySide, true)

        assertEquals(3, spreads.getSpreadCount())
        assertEquals(0, spreads.firstPageOf(0))
        assertEquals(1, spreads.secondPageOf(0))
        assertEquals(4, spreads.firstPageOf(2))
        assertEquals(5, spreads.secondPageOf(2))
        // Spread 0 holds pages 0 and 1, so 100 + 101 = 201.
        assertEquals(201f, spreads.getSpreadSize(0)!!.width, 0f)
    }

    @Test
    fun offsetFirstShowsTheFirstPageAloneAndAddsASpread() {
        val book = Book(6)
        val spreads = SpreadProvider(book, sideBySide, false).apply { offsetFirst = true }

        // 1 + 2 + 2 + 1 pages.
        assertEquals(4, spreads.getSpreadCount())
        // The offset leaves spread 0 with no first page (-1) and page 0 as its second. Every later
        // spread shifts by one, so spread 3 starts at page 5.
        assertEquals(-1, spreads.firstPageOf(0))
        assertEquals(0, spreads.secondPageOf(0))
        assertEquals(5, spreads.firstPageOf(3))
        // Without keepUnpaired a lone page is served as it is, with its own size.
        assertSame(book.pages[0], spreads.getSpread(0))
        assertEquals(100f, spreads.getSpreadSize(0)!!.width, 0f)
        // After the offset, page 5 has no partner, and it is served bare just like page 0.
        assertSame(book.pages[5], spreads.getSpread(3))
    }

    @Test
    fun keepUnpairedGivesALonePageABlankPartnerOfItsSize() {
        val spreads = SpreadProvider(Book(5), sideBySide, true)

        // Five pages give two full spreads and a third with page 4 alone.
        assertEquals(3, spreads.getSpreadCount())
        val last = spreads.getSpread(2)
        // With keepUnpaired, even the lone page comes wrapped in a PageSpread rather than as the
        // bare page.
        assertTrue(last is PageSpread)
        // The missing right page is sized like the left one (page 4, width 104).
        assertEquals(208f, spreads.getSpreadSize(2)!!.width, 0f)
    }

    @Test
    fun reversedReadingPutsTheFirstPageOnTheRight() {
        // This constructor takes its two flags before the size computer.
        val spreads = SpreadProvider(Book(4), true, true, sideBySide)

        // Spread 0 places page 1 on the left and page 0 on the right. firstPageOf and secondPageOf
        // still follow reading order.
        assertEquals(1, spreads.leftIndexOf(0))
        assertEquals(0, spreads.rightIndexOf(0))
        // The reading order starts on the right side.
        assertEquals(0, spreads.firstPageOf(0))
        assertEquals(1, spreads.secondPageOf(0))
    }

    @Test
    fun indexesOutsideTheSpreadsGiveNothing() {
        val spreads = SpreadProvider(Book(4), sideBySide, true)

        // Four pages make only spreads 0 and 1, so -1 and 2 both fall outside and give null
        // instead of throwing.
        assertNull(spreads.getSpread(-1))
        assertNull(spreads.getSpread(2))
        assertNull(spreads.getSpreadSize(2))
    }
}
