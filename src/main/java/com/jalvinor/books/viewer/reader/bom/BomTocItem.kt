/*
 * Reads a book's table of contents from a property-list XML file and finds which entry a text
 * position falls in. BomToc parses the whole file once, when it is constructed, with an XML pull
 * parser. Each dict element becomes one BomTocItem, filled from the string or integer element that
 * follows a key element named title or location, ignoring case. indexOf scans the parsed list from
 * its end and returns the last entry whose offset does not exceed the position's raw offset, which
 * is the enclosing chapter when the entries come in ascending order.
 */
package com.jalvinor.books.viewer.reader.bom

import android.net.Uri
import logging.CursorUtil
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.File
import java.io.FileInputStream

/** A table-of-contents entry: its title and the raw text offset it starts at. */
class BomTocItem {
    /**
     * text and offset below only read these two fields back under other names.
     */
    var title: String = ""
    var location: Int = 0

    val text: String
        get() = title
    val offset: Int
        get() = location
}

typealias TocItem = BomTocItem

/**
 * The book's table of contents, read from its TOC file: a property list of dicts, each with a
 * "title" string and a "location" integer. A missing or broken file gives the entries read so far.
 */
class BomToc(tocFile: File) {
    /**
     * Parsed once, during construction; later changes to the file are not seen.
     */
    val entries: List<BomTocItem> = parseTocFile(tocFile)

    /** The entry the location lies in: the last one starting at or before it, or -1. */
    fun indexOf(location: com.jalvinor.books.viewer.reader.bom.engine.BomLocation): Int =
        entries.indexOfLast { it.offset <= location.rawOffset }

    private companion object {
        fun parseTocFile(tocFile: File): ArrayList<BomTocItem> {
            val result = ArrayList<BomTocItem>()
            if (!tocFile.exists()) return result
            try {
                FileInputStream(tocFile).use { input ->
                    val parser = XmlPullParserFactory.newInstance().newPullParser()
                    parser.setInput(input, null)
                    // key keeps the last key text until the next key element, so each value
                    // element is matched to the key just before it.
                    var current: BomTocItem? = null
                    var tag: String? = null
                    var key: String? = null
                    var eventType = parser.eventType
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        when (eventType) {
                            XmlPullParser.START_TAG -> {
                                tag = parser.name
                                if (tag.equals("dict", ignoreCase = true)) current = BomTocItem()
                            }
                            XmlPullParser.END_TAG -> {
                                if (parser.name.equals("dict", ignoreCase = true)) {
                                    current?.let { result.add(it) }
                                    current = null
                                }
                                // Clearing tag at every end tag makes text between elements, such
                                // as line breaks, fall through the check below.
                                tag = null
                            }
                            XmlPullParser.TEXT -> {
                                val text = parser.text
                                if (text != null && tag != null) {
                                    if (tag.equals("key", ignoreCase = true)) {
                                        key = text
                                    } else if (tag.equals("integer", ignoreCase = true) || tag.equals("string", ignoreCase = true)) {
                                        if (key.equals("location", ignoreCase = true)) {
                                            // Surrounding whitespace is trimmed, so text " 1200 "
                                            // gives 1200; non-numeric text throws, which ends the
                                            // parse in the catch with the entries added so far.
                                            current?.location = text.trim().toInt()
                                        } else if (key.equals("title", ignoreCase = true)) {
                                            current?.title = Uri.decode(text)
                                        }
                                    }
                                }
                            }
                        }
                        eventType = parser.next()
                    }
                }
            } catch (e: Exception) {
                CursorUtil.logError(BomToc::class.java, "bom toc parse error", e)
            }
            return result
        }
    }
}
