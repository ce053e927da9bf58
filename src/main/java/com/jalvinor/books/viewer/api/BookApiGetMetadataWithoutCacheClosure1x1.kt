package com.jalvinor.books.viewer.api

import io.reactivex.rxjava3.core.SingleEmitter as A_2

import io.reactivex.rxjava3.functions.Consumer as g_2

/**
 * Success callback for a fetch that skips the cache lookup; it still fills the cache.
 */
internal class BookApiGetMetadataWithoutCacheClosure1x1<T : List<BookApi.Metadata>>(private val emitter: A_2<T>) : g_2<List<BookApi.Metadata>> {
    override fun accept(t: List<BookApi.Metadata>) {
        // Cache every fetched entry by book id before passing the response on
        t.forEach { BookApi.metadataCache.put(it.bookId, it) }
        // The cast is unchecked because of type erasure, so it never fails at runtime here.
        @Suppress("UNCHECKED_CAST")
        emitter.onSuccess(t as T)
    }
}
