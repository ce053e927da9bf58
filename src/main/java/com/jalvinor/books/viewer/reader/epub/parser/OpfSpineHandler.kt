package com.jalvinor.books.viewer.reader.epub.parser

import com.jalvinor.books.viewer.reader.epub.data.EpubSpine
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the package document's reading order into the container's spines (refilled on each run).
 * Entries whose manifest item is missing are skipped.
 */
class OpfSpineHandler(context: ParserContext) : EpubParserBase(context) {
    override fun startTag(name: String, parser: XmlPullParser) {
        when (name.substringAfter(':')) {
            "spine" -> {
                context.spines.clear()
                parser.getAttributeValue(null, "toc")?.let { context.tocId = it }
            }
            "itemref" -> {
                val idref = parser.getAttributeValue(null, "idref") ?: return
                val item = context.manifest[idref]
                if (item == null) {
                    err("no manifest item for spine $idref")
                    return
                }
                context.spines.add(EpubSpine(context.spines.size, idref, context.contentsBaseDir, item.href))
            }
        }
    }
}
