/*
 * Tests the BOM text engine and its side files. Parsing markup yields a linked list of text and
 * tag nodes that carry raw offsets, attributes and parents. Text is extracted by inclusive offset
 * range, and reading progress is worked out from an offset. Table-of-contents entries are read
 * from a plist index file, and a saved location string is parsed.
 */
package com.jalvinor.books.viewer.reader.bom

import com.jalvinor.books.viewer.reader.bom.engine.NodeRange
import com.jalvinor.books.viewer.reader.bom.engine.NodeTag
import com.jalvinor.books.viewer.reader.bom.engine.RawLocation
import layout.TagNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BomTextTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun markedUpTextBecomesNodesAtTheirRawOffsets() {
        val source = BomBookDataSource()
        source.parse("Hello <FONT size=5 color=\"#ff0000\">big</FONT> world<IMG src=a.png>")

        // Nodes are walked in document order from the root's `next` link.
        val nodes = generateSequence(source.document.root.next) { it.next }.toList()
        assertEquals(
            listOf(NodeTag.NODE_TEXT, NodeTag.NODE_TAG_FONT, NodeTag.NODE_TEXT, NodeTag.NODE_TAG_FONT, NodeTag.NODE_TEXT, NodeTag.NODE_TAG_IMG),
            nodes.map { it.tag },
        )
        // These are raw offsets, and tags take no space: "Hello " covers 0..5, so FONT, "big"
        // start at 6, the closing FONT and " world" at 9, and IMG at 15.
        assertEquals(listOf(0, 6, 6, 9, 9, 15), nodes.map { it.length })
        assertEquals(5, nodes[1].getIntAttr("size"))
        assertEquals("#ff0000", nodes[1].getAttr("color"))
        assertEquals("a.png", nodes[5].getAttr("src"))
        // The text inside the FONT tag hangs under it.
        assertEquals(nodes[1], nodes[2].parent as TagNode)
        // Offsets are inclusive: 6..8 is "big".
        assertEquals("big", source.document.extractText(NodeRange(6, 8)))
        // The text is 15 characters long ("Hello big world"), so offset 9 gives 9/15 = 60 percent.
        assertEquals(60, source.getProgressPercent(RawLocation(9)))
    }

    @Test
    fun tableOfContentsEntriesAndSavedLocationsAreRead() {
        val toc = File(folder.root, "book.idx")
        toc.writeText("""<?xml version="1.0"?><plist><array>
            <dict><key>title</key><string>Part%201</string><key>location</key><integer>0</integer></dict>
            <dict><key>title</key><string>Part 2</string><key>location</key><integer>120</integer></dict>
            </array></plist>""")

        val entries = BomToc(toc).entries
        // `%20` in a title is decoded to a space.
        assertEquals(listOf("Part 1", "Part 2"), entries.map { it.text })
        assertEquals(listOf(0, 120), entries.map { it.offset })
        // A missing index file gives an empty list.
        assertEquals(emptyList<BomTocItem>(), BomToc(File(folder.root, "none.idx")).entries)

        // Only all-digit strings parse; "12a" gives null.
        assertEquals(120, RawLocation.fromString("120")!!.rawOffset)
        assertNull(RawLocation.fromString("12a"))
    }
}
