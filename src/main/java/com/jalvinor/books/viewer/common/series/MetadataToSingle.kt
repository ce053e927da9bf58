/*
 * Wraps metadata in a Maybe that emits it once, so it can join a Maybe chain through flatMapMaybe.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function as h_2

object MetadataToSingle : h_2<BookApi.Metadata, Maybe<BookApi.Metadata>> {
	override fun apply(metadata: BookApi.Metadata): Maybe<BookApi.Metadata> {
		return Maybe.just(metadata)
	}
}
