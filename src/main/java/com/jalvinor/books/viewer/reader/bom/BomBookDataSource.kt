/*
 * Parses in one pass: text between tags becomes text nodes, and each known tag becomes a node.
 * Every node is chained through next in document order and added as a child of the innermost open
 * tag, or of the root. The finished tree goes into a new TextSelector, which getText reads from,
 * and the text length counted during the pass is what getProgressPercent divides by.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.BookDataLoader
import com.jalvinor.books.viewer.reader.ReaderListener
import com.jalvinor.books.viewer.reader.bom.engine.BomLocation
import com.jalvinor.books.viewer.reader.bom.engine.NodeTag
import layout.DownloadCounter
import layout.TagNode
import layout.TextSelector
import logging.CursorUtil
import java.io.Serializable

/**
 * Reads a BOM book's text file into the node list the layout engine works on. The text is plain
 * text with tags in angle brackets (PAGE, IMG, FONT, LINK, INDEX, SUP, SUB; `<NAME key=value ...>`
 * opens one, `</NAME>` closes it). Each node records the raw text offset at which it starts.
 */
class BomBookDataSource : BookDataLoader, Serializable {
    /**
     * Left out of serialization; parse rebuilds it.
     */
    @Transient
    var document = TextSelector()
    /**
     * Counts only text characters, not tag markup, and stays 0 until a parse finishes, which makes
     * the progress 0.
     */
    private var textLength = 0

    /**
     * Returns 0 on success and distinct nonzero codes for a missing file or a failed read or
     * parse; the exception is logged, not rethrown.
     */
    override fun loadData(book: Book, listener: ReaderListener?): Int {
        val file = book.bomTextFile
        if (!file.exists()) return 2132017211
        return try {
            parse(file.readText(Charsets.UTF_8))
            0
        } catch (e: Exception) {
            CursorUtil.logError(BomBookDataSource::class.java, "cannot read bom text", e)
            2132017210
        }
    }

    /**
     * Example: "ab<SUP>c</SUP>" gives text "ab" at offset 0, SUP at 2 (pushed), text "c" at 2
     * under SUP, closing SUP at 3 (still under SUP, then popped); textLength is 3.
     */
    fun parse(content: String) {
        val root = TagNode(NodeTag.NODE_NOTHING, 0)
        root.index = 0
        var last: TagNode = root
        var index = 1
        var offset = 0
        val open = ArrayDeque<TagNode>()
        fun append(node: TagNode) {
            node.index = index++
            node.parent = open.lastOrNull() ?: root
            node.parent.children.add(node)
            last.next = node
            last = node
        }
        var pos = 0
        while (pos < content.length) {
            val tagStart = content.indexOf('<', pos)
            val textEnd = if (tagStart == -1) content.length else tagStart
            if (textEnd > pos) {
                val text = content.substring(pos, textEnd)
                append(TagNode(NodeTag.NODE_TEXT, offset).also { it.text = text })
                offset += text.length
            }
            if (tagStart == -1) break
            val tagEnd = content.indexOf('>', tagStart)
            // A '<' with no '>' ends parsing; everything from it on is dropped.
            if (tagEnd == -1) break
            val body = content.substring(tagStart + 1, tagEnd).trim()
            val closing = body.startsWith("/")
            val name = body.removePrefix("/").substringBefore(' ').uppercase()
            val type = TagNode.tagNames.indexOf(name)
            // Unknown tags make no node and move no offset.
            if (type != -1) {
                val node = TagNode(TagNode.tagTypes[type], offset)
                if (!closing) node.attributes = parseAttributes(body.substringAfter(' ', ""))
                node.setLayer(if (closing) 1 else 0)
                append(node)
                // Pops the innermost open tag whatever its name; a closing tag with nothing open
                // pops nothing.
                if (closing) open.removeLastOrNull() else if (node.layer == 0) open.addLast(node)
            }
            pos = tagEnd + 1
        }
        textLength = offset
        // Replaced only after the whole parse, so a failure partway keeps the previous tree.
        document = TextSelector().also { it.root = root }
    }

    private fun parseAttributes(text: String): ArrayList<DownloadCounter> {
        val attributes = ArrayList<DownloadCounter>()
        // Values may be double-quoted, single-quoted or bare up to whitespace; src="a b.png" w=3
        // gives (src, a b.png) and (w, 3).
        Regex("(\\w+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s]+)").findAll(text).forEach {
            attributes.add(DownloadCounter().apply {
                name = it.groupValues[1]
                value = it.groupValues[2].trim('"', '\'')
            })
        }
        return attributes
    }

    /** The length characters of the text from rawOffset on. */
    fun getText(rawOffset: Int, length: Int): String =
        document.extractText(com.jalvinor.books.viewer.reader.bom.engine.NodeRange(rawOffset, rawOffset + length - 1))

    /** How far into the text the location is, in percent. */
    fun getProgressPercent(location: BomLocation): Int =
        if (textLength <= 0) 0 else (location.rawOffset.toLong() * 100 / textLength).toInt()
}
