package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import net.htmlparser.jericho.H_2

class ReaderHelper(@JvmField val dataSource: EpubBookDataSource) {

    @JvmField
    var spine: H_2? = null

    /**
     * Starts at -1, before any position is assigned.
     */
    @JvmField
    var position = -1
}
