/*
 * Relays an upstream failure to the captured emitter through tryOnError, so an already disposed
 * emitter drops it instead of raising it globally.
 */
package com.jalvinor.books.viewer.api

import io.reactivex.rxjava3.core.SingleEmitter as A_2

import io.reactivex.rxjava3.functions.Consumer as g_2

internal class BookApiGetMetadataWithoutCacheClosure1x2<T : List<BookApi.Metadata>>(private val emitter: A_2<T>) : g_2<Throwable> {
    override fun accept(t: Throwable) {
        emitter.tryOnError(t)
    }
}
