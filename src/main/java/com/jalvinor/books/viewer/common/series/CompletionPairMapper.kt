/*
 * Pairs a found series book id with the series' completed flag; the metadata must have a series,
 * or the !! throws.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import io.reactivex.rxjava3.functions.Function as h_2

class CompletionPairMapper(private val metadata: BookApi.Metadata) : h_2<String, Pair<Boolean, String?>> {
	override fun apply(seriesBookId: String): Pair<Boolean, String?> {
		return Pair(metadata.series!!.property.isCompleted, seriesBookId)
	}
}
