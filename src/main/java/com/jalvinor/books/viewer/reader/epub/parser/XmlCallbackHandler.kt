package com.jalvinor.books.viewer.reader.epub.parser

import org.xmlpull.v1.XmlPullParser

/** What a document handler sees while EpubParser.parseXml walks a file: each tag's start and end. */
abstract class XmlCallbackHandler {
    open fun startTag(name: String, parser: XmlPullParser) {}

    open fun endTag(name: String, parser: XmlPullParser) {}

    open fun text(text: String) {}
}

/** The tag the parsers log under. */
class ParserTag

/** The state the parsers fill in. */
typealias ParserContext = EpubContainer
