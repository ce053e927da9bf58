package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import io.reactivex.rxjava3.core.Maybe
import j9.h_2

object MetadataToSingle : h_2<BookApi.Metadata, Maybe<BookApi.Metadata>> {
	override fun apply_2(metadata: BookApi.Metadata): Maybe<BookApi.Metadata> {
		// Lifts the metadata into a Maybe for flat-mapping.
		return Maybe.just(metadata)
	}
}
