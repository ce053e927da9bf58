package com.jalvinor.books.viewer.reader.activity

/** The review counts shown on each reader's action bar; see ReaderNavigation. */
internal object ReviewCountStore {
    val counts get() = ReaderNavigation.reviewCounts

    fun refresh(activity: BaseReaderActivity) = ReaderNavigation.updateReviewCountBadge(activity)
}
