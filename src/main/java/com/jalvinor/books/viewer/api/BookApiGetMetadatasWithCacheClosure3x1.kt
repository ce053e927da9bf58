/*
 * Success handler for a multi-book lookup: it caches each fetched entry by book id and fills the
 * shared map, whose null values mark books not yet resolved.
 */
package com.jalvinor.books.viewer.api

import io.reactivex.rxjava3.core.SingleEmitter as A_2

import io.reactivex.rxjava3.functions.Consumer as g_2

internal class BookApiGetMetadatasWithCacheClosure3x1(private val emitter: A_2<List<BookApi.Metadata>>, private val metadatas: LinkedHashMap<String, BookApi.Metadata?>) : g_2<List<BookApi.Metadata>> {
    override fun accept(t: List<BookApi.Metadata>) {
        t.forEach {
            BookApi.metadataCache.put(it.bookId, it)
            // Replacing an existing key keeps its position in the map; an id not already present
            // is appended at the end.
            metadatas[it.bookId] = it
        }
        // Emit only the entries that have been resolved, in the map's order
        emitter.onSuccess(metadatas.values.filterNotNull())
    }
}
