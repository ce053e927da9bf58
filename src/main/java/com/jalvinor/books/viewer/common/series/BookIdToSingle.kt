/*
 * Wraps a book id in a Maybe that emits it, for use with flatMapMaybe.
 */
package com.jalvinor.books.viewer.common.series

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function as h_2

object BookIdToSingle : h_2<String, Maybe<String>> {
	override fun apply(bookId: String): Maybe<String> {
		return Maybe.just(bookId)
	}
}
