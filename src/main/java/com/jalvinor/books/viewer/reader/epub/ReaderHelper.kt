/*
 * Holds a book data source together with a spine and a position that starts at -1.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource

class ReaderHelper(@JvmField val dataSource: EpubBookDataSource) {

    @JvmField
    var spine: Any? = null

    @JvmField
    var position = -1
}
