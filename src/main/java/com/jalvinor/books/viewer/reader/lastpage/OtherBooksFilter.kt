/*
 * Flattens the per-author lists in author order; nulls are dropped, a book listed under two
 * authors stays twice, and the current book is matched by delegateId, not object equality.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.ResourceBookApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

class OtherBooksFilter (private val book: ResourceBookApi.ResourceBook) :
    Function<List<List<ResourceBookApi.ResourceBook?>>, Maybe<List<ResourceBookApi.ResourceBook>>> {
    override fun apply(t: List<List<ResourceBookApi.ResourceBook?>>): Maybe<List<ResourceBookApi.ResourceBook>> {
        // Books of all authors, without the book itself
        val otherBooks =
            t.flatten().filterNotNull().filter { it.delegateId != book.delegateId }
        return Maybe.just(otherBooks)
    }
}
