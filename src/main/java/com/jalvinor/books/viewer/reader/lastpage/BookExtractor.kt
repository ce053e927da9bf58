/*
 * Unwraps a books response to its single book as a Maybe, the first source zipped in
 * LastPageLoadTrigger.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.ResourceBookApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

object BookExtractor :
    Function<ResourceBookApi.BooksResponse, Maybe<ResourceBookApi.ResourceBook>> {
    override fun apply(t: ResourceBookApi.BooksResponse): Maybe<ResourceBookApi.ResourceBook> =
        Maybe.just(t.data.book)
}
