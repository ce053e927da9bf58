/*
 * Returns the id of the first item owned as of the server's date; no items throws NoOwnedBook, and
 * no owned item throws NoSuchElementException.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.functions.Function as h_2

object OwnedBookIdMapper : h_2<LibraryApi.Items, String> {
	override fun apply(response: LibraryApi.Items): String {
		if (response.items.isEmpty()) {
			throw SeriesHelper.Companion.NoOwnedBook()
		}
		return response.items.first { it.isOwnedBook(response.serverInfo.serverDate) }.bookId
	}
}
