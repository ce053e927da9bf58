/*
 * Picks the first metadata from the list; first() throws NoSuchElementException when the list is
 * empty.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import io.reactivex.rxjava3.functions.Function as h_2

object FirstMetadataMapper : h_2<List<BookApi.Metadata>, BookApi.Metadata> {
	override fun apply(list: List<BookApi.Metadata>): BookApi.Metadata {
		return list.first()
	}
}
