/*
 * Kinds of link target: a page of this book or an outside URI.
 */
package com.jalvinor.books.viewer.reader.pagecontent

enum class LinkAction {
    INTERNAL_PAGE,
    EXTERNAL_URI
}
