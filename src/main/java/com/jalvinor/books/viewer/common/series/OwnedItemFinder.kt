/*
 * Returns the first item owned as of the response's server date; if none is owned, first throws
 * NoSuchElementException.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.functions.Function as h_2

object OwnedItemFinder : h_2<LibraryApi.Items, LibraryApi.Items.Item> {
	override fun apply(response: LibraryApi.Items): LibraryApi.Items.Item {
		return response.items.first { it.isOwnedBook(response.serverInfo.serverDate) }
	}
}
