/*
 * Collects manifest items, style sheets, font presence, publisher, title, creator, cover id and
 * NCX id into the shared container as EpubParser.parseXml feeds it events. Two pieces of state
 * link the events: inPublisher and field mark whose text is being read.
 */
package com.jalvinor.books.viewer.reader.epub.parser

import android.net.Uri
import org.xmlpull.v1.XmlPullParser
import java.util.Locale

/** Reads the package document's manifest, publisher and cover entry. */
class OpfManifestHandler(context: ParserContext) : EpubParserBase(context) {
    private var inPublisher = false
    private var field: String? = null

    override fun startTag(name: String, parser: XmlPullParser) {
        when (name.substringAfter(':')) {
            "item" -> {
                // Items without an id or an href are skipped entirely.
                val id = parser.getAttributeValue(null, "id") ?: return
                val href = Uri.decode(parser.getAttributeValue(null, "href") ?: return)
                // The media type is lowercased, so "Text/CSS" still counts as a style sheet.
                val mediaType = parser.getAttributeValue(null, "media-type").orEmpty().lowercase(Locale.US)
                context.manifest[id] = EpubContainer.ManifestItem(
                    id, href, mediaType, parser.getAttributeValue(null, "properties").orEmpty()
                )
                if (mediaType == "text/css") {
                    context.cssPaths.add(href)
                }
                // A font is recognised by its media type or by its extension; for example,
                // "fonts/A.WOFF2" gives "woff2".
                if (mediaType.contains("font") || href.lowercase(Locale.US).substringAfterLast('.') in FONT_EXTENSIONS) {
                    context.hasFontFile = true
                }
            }
            "publisher" -> inPublisher = true
            "title", "creator" -> field = name.substringAfter(':')
            "meta" -> if (parser.getAttributeValue(null, "name") == "cover") {
                context.coverId = parser.getAttributeValue(null, "content")
            }
            "spine" -> context.tocId = parser.getAttributeValue(null, "toc")
        }
    }

    override fun endTag(name: String, parser: XmlPullParser) {
        if (name.substringAfter(':') == "publisher") inPublisher = false
        // Any end tag clears field, so only text directly inside title or creator is taken.
        field = null
    }

    override fun text(text: String) {
        // Publisher text pieces are trimmed and joined with no separator.
        if (inPublisher) context.publisher += text.trim()
        when (field) {
            "title" -> if (context.title == null) context.title = text.trim()
            "creator" -> if (context.creator == null) context.creator = text.trim()
        }
    }

    private companion object {
        val FONT_EXTENSIONS = setOf("ttf", "otf", "woff", "woff2")
    }
}
