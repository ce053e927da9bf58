/*
 * Resolves the id of a neighbouring series book by asking the library service which candidate
 * books are owned, falling back to the first opened candidate.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.Maybe

fun findOpenedBookIdOrEmpty(books: Map<String, BookApi.Metadata.Series.SeriesProperty.Book>): Maybe<String> {
	val ownedBookId = LibraryApi.itemService.getItems(LibraryApi.ItemsRequest(books.keys.toList()))
		.map(OwnedItemFinder)
		.map(ItemToBookId)
	// Any failure, including no owned item, falls back to an opened candidate; if none is opened,
	// onErrorComplete turns the resulting error into an empty Maybe.
	val bookIdMaybe: Maybe<String> = ownedBookId.onErrorReturn(OpenedBookIdMapper(books))
		.toMaybe()
	return bookIdMaybe.onErrorComplete()
}

fun fetchOpenedBookMaybe(books: Map<String, BookApi.Metadata.Series.SeriesProperty.Book>): Maybe<String> {
	val ownedBookId = LibraryApi.itemService.getItems(LibraryApi.ItemsRequest(books.keys.toList()))
		.map(OwnedBookIdMapper)
	// Unlike findOpenedBookIdOrEmpty, a failure with no opened candidate stays an error here.
	return ownedBookId.onErrorReturn(OpenedBookIdMapper(books))
		.flatMapMaybe(BookIdToSingle)
}

@Throws(SeriesHelper.Companion.EmptyBook::class)
fun getAdjacentBook(metadata: BookApi.Metadata, searchType: Book.SeriesBookSearchType): Maybe<String> {
	return when {
		metadata.series != null -> {
			// When the chosen direction has no candidate map, EmptyBook is thrown at call time
			// rather than inside the stream; metadata without a series gives an empty Maybe.
			when (searchType) {
				Book.SeriesBookSearchType.NEXT -> metadata.series!!.property.nextBooks?.let {
					fetchOpenedBookMaybe(it)
				}
				Book.SeriesBookSearchType.PREVIOUS -> metadata.series!!.property.prevBooks?.let {
					fetchOpenedBookMaybe(it)
				}
			}
				?: throw SeriesHelper.Companion.EmptyBook()
		}
		else -> Maybe.empty<String>()
	}
}
