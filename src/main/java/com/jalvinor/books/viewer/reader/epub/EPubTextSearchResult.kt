package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.TextSearchResult

/**
 * A text search result located in an EPUB spine.
 *
 * @param spineIndex: A target spine index.
 * @param pageOffset: Text resource offset in the target spine.
 */
class EPubTextSearchResult(text: String,
                           val spineIndex: Int,
                           val pageOffset: Float) : TextSearchResult(text) {
    // A result of the text; the search marks table-of-contents entries itself.
    init {
        isToc = false
    }
}
