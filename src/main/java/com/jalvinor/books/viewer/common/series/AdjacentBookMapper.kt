package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.internal.operators.maybe.e_2
import j9.h_2

class AdjacentBookMapper(private val searchType: Book.SeriesBookSearchType) :
	h_2<BookApi.Metadata, io.reactivex.rxjava3.internal.operators.maybe.t_2<Pair<Boolean, String?>>> {
	override fun apply_2(metadata: BookApi.Metadata): io.reactivex.rxjava3.internal.operators.maybe.t_2<Pair<Boolean, String?>> {
		val property = metadata.series?.property
		// A missing series, or a missing book map for the chosen direction, becomes an empty
		// Maybe.
		val seriesBookId: Maybe<*> = if (property != null) {
			when (searchType) {
				Book.SeriesBookSearchType.NEXT -> property.nextBooks?.let {
					findOpenedBookIdOrEmpty(it)
				}
				Book.SeriesBookSearchType.PREVIOUS -> property.prevBooks?.let {
					findOpenedBookIdOrEmpty(it)
				}
			} ?: e_2.a
		} else {
			e_2.a
		}
		// Pairs the neighbouring book id with the series completion flag on the main thread,
		// falling back to (completed, null) when there is no such book
		val mainThreadBookId = io.reactivex.rxjava3.internal.operators.maybe.r_2(seriesBookId, i9.b_2.b(), 0)
		// Maps the id to (isCompleted, id) once one is emitted.
		val completionPair = io.reactivex.rxjava3.internal.operators.maybe.k_2(mainThreadBookId, CompletionPairMapper(metadata), 2)
		// An empty result still yields (isCompleted, null), so subscribers always get a value.
		// This dereferences series with !!, so it throws when series is null.
		return io.reactivex.rxjava3.internal.operators.maybe.t_2(
			completionPair,
			Pair<Boolean, String?>(metadata.series!!.property.isCompleted, null),
			1
		)
	}
}
