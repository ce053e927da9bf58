/*
 * Handles one review count response for an activity. On success the count is stored in
 * ReaderNavigation.reviewCounts and the badge is refreshed. On failure the message is logged and
 * the badge keeps its earlier value.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.viewer.api.StoreLegacyNoAuthApi
import functions.ValueConsumer
import util.CursorUtil

internal class ReviewCountConsumer(private val activity: BaseReaderActivity) : ValueConsumer<Any?> {
    override fun accept(o: Any?) {
        o as StoreLegacyNoAuthApi.ReviewCount
        if (o.isSuccess) {
            // The count is stored before the badge refresh because updateReviewCountBadge reads it
            // back from this map.
            ReaderNavigation.reviewCounts.put(activity, o.count)
            ReaderNavigation.Companion.updateReviewCountBadge(activity)
        } else {
            CursorUtil.logError(BaseReaderActivity::class.java, "get review count error : " + o.message, null)
        }
    }
}
