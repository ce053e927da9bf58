package util

import com.jalvinor.books.viewer.reader.epub.EpubLocation

/**
 * EPUB page math over the cumulative page offsets of the spines: pageOffsets[i] is the page count
 * of spines 0 to i together.
 */
object Searcher {

    /** The page of [location] in the book, or -1 when its spine has no offset yet. */
    @JvmStatic
    fun findPage(location: EpubLocation, pageOffsets: List<Int>): Int {
        val spineIndex = location.spineIndex
        if (spineIndex < 0 || spineIndex >= pageOffsets.size) {
            return -1
        }
        val base = if (spineIndex == 0) 0 else pageOffsets[spineIndex - 1]
        return base + location.pageOffsetInSpineForPageCount(countSpinePages(spineIndex, pageOffsets))
    }

    /** The page count of spine [spineIndex], 0 when it is out of range. */
    @JvmStatic
    fun countSpinePages(spineIndex: Int, pageOffsets: List<Int>): Int {
        if (spineIndex < 0 || spineIndex >= pageOffsets.size) {
            return 0
        }
        return if (spineIndex == 0) pageOffsets[0] else pageOffsets[spineIndex] - pageOffsets[spineIndex - 1]
    }
}

/** The same page math under the name the reader's event consumer uses. */
object EpubPageMath {
    @JvmStatic
    fun pageIndexOf(location: EpubLocation, pageOffsets: List<Int>): Int = Searcher.findPage(location, pageOffsets)
}
