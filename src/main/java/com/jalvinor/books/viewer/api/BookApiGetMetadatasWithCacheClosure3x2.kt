/*
 * Error handler paired with the multi-book success consumer; it forwards failures with tryOnError
 * so a disposed emitter drops them.
 */
package com.jalvinor.books.viewer.api

import io.reactivex.rxjava3.core.SingleEmitter as A_2

import io.reactivex.rxjava3.functions.Consumer as g_2

internal class BookApiGetMetadatasWithCacheClosure3x2(private val emitter: A_2<List<BookApi.Metadata>>) : g_2<Throwable> {
    override fun accept(t: Throwable) {
        emitter.tryOnError(t)
    }
}
