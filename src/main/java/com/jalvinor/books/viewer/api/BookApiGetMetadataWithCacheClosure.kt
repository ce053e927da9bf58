/*
 * Picks the first metadata entry of a list for an RxJava map step; an empty list throws
 * NoSuchElementException.
 */
package com.jalvinor.books.viewer.api

import io.reactivex.rxjava3.functions.Function as h_2

internal object BookApiGetMetadataWithCacheClosure : h_2<List<BookApi.Metadata>, BookApi.Metadata> {
    override fun apply(source: List<BookApi.Metadata>): BookApi.Metadata {
        return source.first()
    }
}
