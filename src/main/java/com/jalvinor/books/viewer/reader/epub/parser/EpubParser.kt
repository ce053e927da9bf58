/*
 * Parses an unpacked book into one shared EpubContainer in passes that must run in order. The
 * container file names the package document. A manifest pass over that document fills the
 * manifest. A spine pass turns its reading order into EpubSpine entries. An NCX pass then ties
 * table-of-contents entries to those spines. Every pass goes through parseXml, which feeds
 * pull-parser events to a handler writing into the same container, so the NCX pass only finds
 * spines because parse runs the spine pass first.
 */
package com.jalvinor.books.viewer.reader.epub.parser

import android.net.Uri
import android.util.Xml
import com.jalvinor.books.viewer.reader.epub.data.EpubNavPoint
import com.jalvinor.books.viewer.reader.epub.data.EpubSpine
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileInputStream

/** Reads an unpacked book: container, package document, reading order and table of contents. */
object EpubParser {
    const val CONTAINER_PATH = "META-INF/container.xml"

    /** The container with its package document's path and manifest. */
    @JvmStatic
    fun readContainer(baseDir: File): EpubContainer {
        val container = EpubContainer(baseDir)
        // Without a rootfile, opfPath stays null and the manifest pass is skipped, leaving the
        // manifest empty rather than failing.
        parseContainer(container)
        container.opfPath?.let { parseXml(File(baseDir, it), OpfManifestHandler(container)) }
        return container
    }

    /** Finds the package document named by META-INF/container.xml. */
    @JvmStatic
    fun parseContainer(container: EpubContainer) {
        parseXml(File(container.baseDir, CONTAINER_PATH), object : XmlCallbackHandler() {
            override fun startTag(name: String, parser: XmlPullParser) {
                // Only the first rootfile counts; once opfPath is set, later ones are ignored.
                if (name == "rootfile" && container.opfPath == null) {
                    container.opfPath = parser.getAttributeValue(null, "full-path")
                }
            }
        })
    }

    /** Everything the reader needs: manifest, spines and the table of contents mapped onto them. */
    @JvmStatic
    fun parse(baseDir: File): EpubContainer {
        val container = readContainer(baseDir)
        // readContainer tolerates a missing package document, but parse cannot go on without one
        // and throws.
        val opfPath = container.opfPath ?: throw IllegalStateException("no package document in $baseDir")
        // The package document is read a second time, now for its reading order; each itemref is
        // looked up in the manifest filled by the first pass.
        parseXml(File(baseDir, opfPath), OpfSpineHandler(container))
        // The spine's toc attribute names the NCX item; if it is absent or names no manifest
        // entry, the first item with the NCX media type is used.
        val toc = container.tocId?.let { container.manifest[it] }
            ?: container.manifest.values.firstOrNull { it.mediaType == "application/x-dtbncx+xml" }
        if (toc != null) {
            val tocFile = File(container.contentsBaseDir, toc.href)
            // The NCX folder is passed because its content paths are relative to the NCX itself. A
            // missing file leaves navPoints empty without error.
            if (tocFile.exists()) parseXml(tocFile, NcxHandler(container, tocFile.parentFile!!))
        }
        return container
    }

    /** Walks [file], handing each start tag, end tag and text run to [handler]. */
    @JvmStatic
    fun parseXml(file: File, handler: XmlCallbackHandler) {
        FileInputStream(file).use { input ->
            val parser = Xml.newPullParser()
            // A null encoding leaves the parser to work it out from the document.
            parser.setInput(input, null)
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    // Other event kinds are skipped; text events are passed raw, including
                    // whitespace between tags.
                    XmlPullParser.START_TAG -> handler.startTag(parser.name, parser)
                    XmlPullParser.END_TAG -> handler.endTag(parser.name, parser)
                    XmlPullParser.TEXT -> handler.text(parser.text)
                }
                eventType = parser.next()
            }
        }
    }

    /** The NCX navigation map: nested navPoints, each a label and a content path with an anchor. */
    private class NcxHandler(context: ParserContext, private val tocDir: File) : EpubParserBase(context) {
        /**
         * Depth of the open navPoint: -1 outside any, 0 inside a top-level one. addNavPoint drops
         * content tags seen at -1.
         */
        private var level = -1
        private var label: StringBuilder? = null
        /**
         * Labels pile up for the whole parse; a content tag takes the one read last, which in an
         * NCX navPoint is its own navLabel, as navLabel comes before content.
         */
        private val pendingLabels = ArrayList<String>()

        override fun startTag(name: String, parser: XmlPullParser) {
            // The prefix is dropped, so namespaced tags such as ncx:navPoint match too.
            when (name.substringAfter(':')) {
                "navPoint" -> level++
                "text" -> label = StringBuilder()
                "content" -> {
                    val src = parser.getAttributeValue(null, "src") ?: return
                    // The src is percent-decoded like the manifest hrefs, so paths compare equal.
                    // The label is empty if none has been read yet.
                    addNavPoint(pendingLabels.lastOrNull().orEmpty(), Uri.decode(src))
                }
            }
        }

        override fun endTag(name: String, parser: XmlPullParser) {
            when (name.substringAfter(':')) {
                "navPoint" -> level--
                "text" -> {
                    label?.let { pendingLabels.add(it.toString().trim()) }
                    label = null
                }
            }
        }

        override fun text(text: String) {
            label?.append(text)
        }

        private fun addNavPoint(title: String, src: String) {
            if (level < 0) return
            // For example, "text/ch2.xhtml#sec3" gives path "text/ch2.xhtml" and anchor "sec3";
            // without '#' the anchor is null.
            val path = src.substringBefore('#')
            val anchor = if ('#' in src) src.substringAfter('#') else null
            // Canonical files are compared, so a path such as "../text/ch2.xhtml" from the NCX
            // folder matches a spine file built from the package folder.
            val target = File(tocDir, path).canonicalFile
            val spine: EpubSpine = context.spines.firstOrNull { it.file.canonicalFile == target } ?: run {
                err("no spine for toc entry $src")
                // Entries whose file is not in the reading order are logged and skipped, so they
                // take no index.
                return
            }
            // The index is the entry's place among all kept entries in NCX order; level is its
            // nesting depth.
            val navPoint = EpubNavPoint(title, spine.index, anchor, context.navPoints.size, level)
            context.navPoints.add(navPoint)
            // Each entry is kept both in the book-wide list and in its own spine's list.
            spine.navPoints.add(navPoint)
        }
    }
}
