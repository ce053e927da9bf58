package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function as h_2

class AdjacentBookMapper(private val searchType: Book.SeriesBookSearchType) :
	h_2<BookApi.Metadata, Single<Pair<Boolean, String?>>> {
	override fun apply(metadata: BookApi.Metadata): Single<Pair<Boolean, String?>> {
		val property = metadata.series?.property
		// A missing series, or a missing book map for the chosen direction, becomes an empty
		// Maybe.
		val seriesBookId: Maybe<String> = if (property != null) {
			when (searchType) {
				Book.SeriesBookSearchType.NEXT -> property.nextBooks?.let {
					findOpenedBookIdOrEmpty(it)
				}
				Book.SeriesBookSearchType.PREVIOUS -> property.prevBooks?.let {
					findOpenedBookIdOrEmpty(it)
				}
			} ?: Maybe.empty()
		} else {
			Maybe.empty()
		}
		// Pairs the neighbouring book id with the series completion flag on the main thread,
		// falling back to (completed, null) when there is no such book
		val mainThreadBookId = seriesBookId.observeOn(AndroidSchedulers.mainThread())
		// Maps the id to (isCompleted, id) once one is emitted.
		val completionPair = mainThreadBookId.map(CompletionPairMapper(metadata))
		// An empty result still yields (isCompleted, null), so subscribers always get a value.
		// A book that belongs to no series is reported as not completed.
		return completionPair.defaultIfEmpty(
			Pair<Boolean, String?>(property?.isCompleted ?: false, null)
		)
	}
}
