package com.jalvinor.books.viewer.reader.pagecontent

/**
 * Listener of a PageContentReaderView: told when a page has settled on screen and while the pages
 * scroll.
 */
interface BitmapLoader : ScrollListener {
    fun onPageShown()

    override fun onScrollStart() {}

    override fun onScrollEnd() {}
}
