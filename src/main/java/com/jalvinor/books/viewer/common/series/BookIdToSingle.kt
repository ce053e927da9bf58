package com.jalvinor.books.viewer.common.series

import io.reactivex.rxjava3.core.Maybe
import j9.h_2

object BookIdToSingle : h_2<String, Maybe<String>> {
	override fun apply_2(bookId: String): Maybe<String> {
		// Wraps the id so it can be flat-mapped into a Maybe chain.
		return Maybe.just(bookId)
	}
}
