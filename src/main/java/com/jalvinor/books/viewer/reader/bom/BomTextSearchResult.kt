/*
 * Extends TextSearchResult with a raw page offset. Each constructor passes the other arguments to
 * the matching superclass constructor, and the offset cannot change afterwards.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.reader.TextSearchResult

class BomTextSearchResult : TextSearchResult {
    val rawPageOffset: Int

    constructor(location: Any?, page: Int, percentage: Int, text: String, rawPageOffset: Int) : super(location, page, percentage, text) {
        this.rawPageOffset = rawPageOffset
    }

    constructor(text: String, rawPageOffset: Int) : super(text) {
        this.rawPageOffset = rawPageOffset
    }
}
