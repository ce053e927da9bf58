/*
 * Wraps a list of ids in a Maybe that emits it, even when the list is empty.
 */
package com.jalvinor.books.viewer.common.series

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function as h_2

object ListToSingle : h_2<List<String>, Maybe<List<String>>> {
	override fun apply(list: List<String>): Maybe<List<String>> {
		return Maybe.just(list)
	}
}
