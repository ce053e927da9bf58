package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.LibraryApi
import j9.h_2

object ItemToBookId : h_2<LibraryApi.Items.Item, String> {
	override fun apply_2(item: LibraryApi.Items.Item): String {
		// Extracts only the id and drops the rest of the item.
		return item.bookId
	}
}
