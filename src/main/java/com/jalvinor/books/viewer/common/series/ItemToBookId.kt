/*
 * Maps a library item to its book id, for example after the owned item was picked.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.functions.Function as h_2

object ItemToBookId : h_2<LibraryApi.Items.Item, String> {
	override fun apply(item: LibraryApi.Items.Item): String {
		return item.bookId
	}
}
