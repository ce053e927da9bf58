/*
 * Tests the EPUB parser on a book unpacked into a folder. The container file points to the package
 * document. The parser reads from the manifest the spine reading order, the CSS paths and whether
 * a font is present, then reads the nested NCX navigation and assigns each entry to a spine item.
 * `readContainer` stops after the manifest and leaves the spine empty.
 */
package com.jalvinor.books.viewer.reader.epub.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EpubParserTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Creates parent folders first, so nested book paths can be written.
     */
    private fun write(root: File, path: String, text: String) =
        File(root, path).apply { parentFile!!.mkdirs() }.writeText(text)

    /**
     * The test book includes a spine itemref ("gone") with no manifest entry, a nested nav point
     * with an anchor, a nav point to a file that is in no spine, and a `%20` in a chapter href.
     */
    private fun unpackedBook(): File {
        val root = folder.newFolder("book")
        write(root, "META-INF/container.xml", """<?xml version="1.0"?>
            <container><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
        write(root, "OEBPS/content.opf", """<?xml version="1.0"?>
            <package xmlns="http://www.idpf.org/2007/opf"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>T</dc:title><dc:publisher>Sample Press</dc:publisher></metadata>
            <manifest>
              <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>
              <item id="c1" href="Text/chapter%201.xhtml" media-type="application/xhtml+xml"/>
              <item id="c2" href="Text/ch2.xhtml" media-type="application/xhtml+xml"/>
              <item id="css" href="Styles/main.css" media-type="text/css"/>
              <item id="font" href="Fonts/a.otf" media-type="application/vnd.ms-opentype"/>
            </manifest>
            <spine toc="ncx"><itemref idref="c1"/><itemref idref="c2"/><itemref idref="gone"/></spine></package>""")
        write(root, "OEBPS/toc.ncx", """<?xml version="1.0"?>
            <ncx><navMap>
              <navPoint id="p1"><navLabel><text>One</text></navLabel><content src="Text/chapter%201.xhtml"/>
                <navPoint id="p2"><navLabel><text>One-a</text></navLabel><content src="Text/chapter%201.xhtml#a"/></navPoint>
              </navPoint>
              <navPoint id="p3"><navLabel><text>Two</text></navLabel><content src="Text/ch2.xhtml"/></navPoint>
              <navPoint id="p4"><navLabel><text>Lost</text></navLabel><content src="Text/missing.xhtml"/></navPoint>
            </navMap></ncx>""")
        return root
    }

    @Test
    fun readsReadingOrderAndTableOfContentsOfAnUnpackedBook() {
        val container = EpubParser.parse(unpackedBook())

        assertEquals("OEBPS/content.opf", container.opfPath)
        // The itemref without a manifest entry is left out.
        assertEquals(listOf("Text/chapter 1.xhtml", "Text/ch2.xhtml"), container.spines.map { it.contentsSrc })
        // Spine indexes are consecutive after the dangling itemref is dropped.
        assertEquals(listOf(0, 1), container.spines.map { it.index })
        // Paths are relative to the package document's folder.
        assertEquals(listOf("Styles/main.css"), container.cssPaths)
        // The font is known from its manifest entry, since no font file is written.
        assertTrue(container.hasFontFile)
        assertEquals("Sample Press", container.publisher)

        // The entry whose file is in no spine is dropped; nesting gives the level.
        val points = container.navPoints
        assertEquals(listOf("One", "One-a", "Two"), points.map { it.label })
        // "One" and "One-a" point into the first chapter and "Two" into the second.
        assertEquals(listOf(0, 0, 1), points.map { it.spineIndex })
        assertEquals(listOf(0, 1, 0), points.map { it.level })
        assertEquals(listOf(0, 1, 2), points.map { it.index })
        // The fragment after `#` becomes the anchor; without one it is null.
        assertNull(points[0].anchor)
        assertEquals("a", points[1].anchor)
        // Each spine item keeps its own nav points. The first chapter has two, and the second
        // chapter's first is "Two".
        assertEquals(2, container.spines[0].navPointCount)
        assertEquals("Two", container.spines[1].getNavPoint(0).label)
    }

    @Test
    fun readContainerFindsThePackageDocumentAndItsManifestOnly() {
        val container = EpubParser.readContainer(unpackedBook())

        // The content base folder is the folder holding the package document.
        assertEquals(File(folder.root, "book/OEBPS"), container.contentsBaseDir)
        // All five manifest items count, including the NCX, CSS and font.
        assertEquals(5, container.manifest.size)
        assertTrue(container.spines.isEmpty())
    }
}
