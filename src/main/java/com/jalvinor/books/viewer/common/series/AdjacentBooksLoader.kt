/*
 * Loads the previous and next books of a series for one book's metadata and pairs them as
 * (previous, next).
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function as h_2

class AdjacentBooksLoader(private val adjacentLoader: SeriesNavigator) : h_2<BookApi.Metadata, Maybe<Pair<Book?, Book?>>> {
	override fun apply(current: BookApi.Metadata): Maybe<Pair<Book?, Book?>> {
		// Maybe.zip emits only when both lookups succeed; if either completes empty, the whole
		// result is empty.
		return Maybe.zip(
			SeriesNavigator.loadSeries(adjacentLoader, current, Book.SeriesBookSearchType.PREVIOUS),
			SeriesNavigator.loadSeries(adjacentLoader, current, Book.SeriesBookSearchType.NEXT),
			BookPairCombiner
		)
	}
}
