package com.jalvinor.books.viewer.reader.bom

import android.content.Intent
import app.library.AppComponentFactory
import com.jalvinor.books.viewer.reader.TextSearchResult
import com.jalvinor.books.viewer.reader.activity.BaseSearchActivity
import com.jalvinor.books.viewer.reader.bom.engine.NodeTag
import com.jalvinor.books.viewer.reader.bom.engine.RawLocation
import java.util.Locale

/**
 * Searches a BOM book's text for the keyword and lists each match with the text around it and its
 * page (from the page locations the reader hands over, as far as the book is paged).
 */
class BomTextSearchResultActivity : BaseSearchActivity() {
    private val source = BomBookDataSource()
    private var text: String? = null

    override fun handleIntent(intent: Intent) = performSearch()

    override fun performSearch() {
        val keyword = keyword?.takeIf { it.isNotEmpty() } ?: return
        val content = text ?: loadText() ?: return finish()
        @Suppress("DEPRECATION")
        val pages = intent.getSerializableExtra("page_indexes") as BomPageLocations?
        resultFragment.clearResults()
        val lowerContent = content.lowercase(Locale.ROOT)
        val lowerKeyword = keyword.lowercase(Locale.ROOT)
        var offset = lowerContent.indexOf(lowerKeyword)
        while (offset != -1) {
            val location = RawLocation(offset)
            val around = content.substring(maxOf(0, offset - 20), minOf(content.length, offset + keyword.length + 20))
            resultFragment.addResult(
                TextSearchResult(location, pages?.findPageByLocation(location) ?: -1, offset * 100 / content.length, around)
            )
            offset = lowerContent.indexOf(lowerKeyword, offset + keyword.length)
        }
        resultFragment.commitResults()
    }

    /** The book's text with its tags left out, so that offsets are the nodes' raw offsets. */
    private fun loadText(): String? {
        val book = AppComponentFactory.libraryRepository.getBook(intent.getStringExtra("book_id")) ?: return null
        if (source.loadData(book, null) != 0) return null
        val builder = StringBuilder()
        var node = source.document.root.next
        while (node != null) {
            if (node.tag == NodeTag.NODE_TEXT) builder.append(node.getText())
            node = node.next
        }
        return builder.toString().also { text = it }
    }
}
