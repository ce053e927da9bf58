/*
 * Picks the first metadata from a list; an empty list throws NoSuchElementException.
 */
package com.jalvinor.books.viewer.common.fragment

import com.jalvinor.books.viewer.api.BookApi
import functions.MapFunction

object FirstMetadataMapper : MapFunction<List<BookApi.Metadata>, BookApi.Metadata> {
    override fun apply(t: List<BookApi.Metadata>) = t.first()
}
