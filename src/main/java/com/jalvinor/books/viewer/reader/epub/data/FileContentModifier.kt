package com.jalvinor.books.viewer.reader.epub.data

/** The data source's name for the CSS/HTML rewriter. */
typealias FileContentModifier = EpubContentModifier
