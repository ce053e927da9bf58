/*
 * Turns a provider of single pages into a provider of two-page spreads. leftIndexOf and
 * rightIndexOf map a spread index to its two page indices according to reversed and offsetFirst,
 * getPageCount counts spreads by the same rules, and getPage and getPageSize look up both pages. A
 * page index outside the source counts as missing; a lone page is returned alone or, when
 * keepUnpaired is set, paired with a blank. Changing reversed or offsetFirst remaps every spread
 * index.
 */
package com.jalvinor.books.viewer.reader.pagecontent

class SpreadProvider(
    val singleProvider: PageContentProvider,
    var reversed: Boolean,
    val keepUnpaired: Boolean,
    val sizePolicy: SizeComputer
) : PageContentProvider {

    // When true, the first spread holds only one page
    var offsetFirst = false

    constructor(singleProvider: PageContentProvider, sizePolicy: SizeComputer, keepUnpaired: Boolean) :
        this(singleProvider, false, keepUnpaired, sizePolicy)

    /** The spread API under the names the readers use. */
    fun getSpreadCount(): Int = getPageCount()

    fun getSpreadSize(index: Int): PageSize2? = getPageSize(index)

    fun getSpread(index: Int): PageContent? = getPage(index)

    /** The page shown first (on the reading side) in the spread. */
    fun firstPageOf(index: Int): Int = if (reversed) rightIndexOf(index) else leftIndexOf(index)

    fun secondPageOf(index: Int): Int = if (reversed) leftIndexOf(index) else rightIndexOf(index)

    /**
     * Spread 1 maps to (left, right) pages (2, 3) normally, (1, 2) with offsetFirst, (3, 2) when
     * reversed and (2, 1) with both; with offsetFirst, spread 0 yields -1 on one side.
     */
    fun leftIndexOf(i: Int): Int =
        if (reversed && !offsetFirst)
            i * 2 + 1
        else if (!reversed && offsetFirst)
            i * 2 - 1
        else
            i * 2

    fun rightIndexOf(i: Int): Int =
        if (reversed && offsetFirst)
            i * 2 - 1
        else if (!reversed && !offsetFirst)
            i * 2 + 1
        else
            i * 2

    /**
     * Rounds up the page pairs and adds one spread when offsetFirst leaves an even count's last
     * page alone: 5 pages give 3 spreads, 4 give 2 or, with offsetFirst, 3.
     */
    override fun getPageCount(): Int =
        singleProvider.getPageCount().let { count ->
            (count / 2 + (count % 2))
                .let { if (offsetFirst && count % 2 == 0) it + 1 else it }
        }

    override fun getPageSize(index: Int): PageSize2? {
        if (index < 0 || index >= getPageCount()) return null
        val lIndex = leftIndexOf(index)
        val rIndex = rightIndexOf(index)
        val lSize =
            if (lIndex >= 0 && lIndex < singleProvider.getPageCount())
                // An in-range page without a size makes the whole spread unavailable.
                singleProvider.getPageSize(lIndex) ?: return null
            else
                null
        val rSize =
            if (rIndex >= 0 && rIndex < singleProvider.getPageCount())
                singleProvider.getPageSize(rIndex) ?: return null
            else
                null

        if (lSize == null && rSize == null)
            return null
        if (lSize == null || rSize == null)
            if (!keepUnpaired)
                return lSize ?: rSize
        // A lone page is passed as both halves, matching the BlankPage in getPage that copies its
        // partner's size.
        return sizePolicy.computeSize(lSize ?: rSize, rSize ?: lSize)
    }

    override fun getPage(index: Int): PageContent? {
        if (index < 0 || index >= getPageCount()) return null
        val lIndex = leftIndexOf(index)
        val rIndex = rightIndexOf(index)
        val lPage =
            if (lIndex >= 0 && lIndex < singleProvider.getPageCount())
                singleProvider.getPage(lIndex) ?: return null
            else
                null
        val rPage =
            if (rIndex >= 0 && rIndex < singleProvider.getPageCount())
                singleProvider.getPage(rIndex) ?: return null
            else
                null
        if (lPage == null && rPage == null)
            return null
        if (lPage == null || rPage == null)
            if (!keepUnpaired)
                return lPage ?: rPage
        return PageSpread(
            lPage ?: BlankPage(rPage!!),
            rPage ?: BlankPage(lPage!!),
            sizePolicy
        )
    }
}
