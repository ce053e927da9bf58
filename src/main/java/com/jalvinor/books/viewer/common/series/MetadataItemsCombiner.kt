/*
 * Zips a book's metadata with its library items into one pair, which BookBuilder then unpacks to
 * build the Book.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.functions.BiFunction as c_2

object MetadataItemsCombiner : c_2<BookApi.Metadata, List<LibraryApi.Items.Item>, Pair<BookApi.Metadata, List<LibraryApi.Items.Item>>> {
	override fun apply(metadata: BookApi.Metadata, items: List<LibraryApi.Items.Item>): Pair<BookApi.Metadata, List<LibraryApi.Items.Item>> {
		return Pair(metadata, items)
	}
}
