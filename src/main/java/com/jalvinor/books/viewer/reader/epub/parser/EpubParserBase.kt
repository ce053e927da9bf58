/*
 * Base for EPUB XML parsers that share a ParserContext and log errors under the ParserTag class
 * through CursorUtil.
 */
package com.jalvinor.books.viewer.reader.epub.parser

import logging.CursorUtil

abstract class EpubParserBase(protected val context: ParserContext) : XmlCallbackHandler() {

    fun err(msg: String?, e: Throwable?) {
        CursorUtil.logError(ParserTag::class.java, msg, e)
    }

    fun err(msg: String) {
        CursorUtil.logError(ParserTag::class.java, msg, null)
    }
}
