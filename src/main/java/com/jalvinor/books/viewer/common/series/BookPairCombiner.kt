/*
 * Zips the previous and next books into one (previous, next) pair, keeping their order.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.functions.BiFunction as c_2

object BookPairCombiner : c_2<Book, Book, Pair<Book?, Book?>> {
	override fun apply(prev: Book, next: Book): Pair<Book?, Book?> {
		return Pair(prev, next)
	}
}
