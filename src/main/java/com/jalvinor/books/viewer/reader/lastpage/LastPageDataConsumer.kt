/*
 * Copies freshly loaded last-page data into the shared LastPageInterest state, marks it loaded,
 * then completes the caller's single with whether anything changed.
 */
package com.jalvinor.books.viewer.reader.lastpage

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.functions.Consumer

class LastPageDataConsumer (
    private val state: LastPageInterest,
    private val observer: SingleEmitter<Boolean>,
    private val data: LastPageData,
) :
    Consumer<LastPageData> {
    override fun accept(it: LastPageData) {
        with(it) {
            state.ratio = reviewRating
            state.banner = banner
            state.books = recommendationsSection
            state.seriesBooks = authorsBooks
            state.interested = interestStatus.isUserInterestBook
            state.isInterestChanged = interestStatus.isNotificationOn
            state.isLoaded = true
            // data is the snapshot taken before loading, so true means at least one field differs
            // under data-class equality.
            observer.onSuccess(data != it)
        }
    }
}
