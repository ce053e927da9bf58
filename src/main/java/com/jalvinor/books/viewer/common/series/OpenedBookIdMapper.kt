package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import io.reactivex.rxjava3.functions.Function as h_2

// Falls back to the first opened book when no owned book could be found
class OpenedBookIdMapper(private val books: Map<String, BookApi.Metadata.Series.SeriesProperty.Book>) : h_2<Throwable, String> {
	override fun apply(t: Throwable): String {
		// Used as an error fallback: any upstream failure is replaced by the first opened book's
		// id, in map order. When none is opened, NoOwnedOrOpenedBook is thrown instead.
		return books.filterValues { it.isOpened }.keys.firstOrNull() ?: throw SeriesHelper.Companion.NoOwnedOrOpenedBook()
	}
}
