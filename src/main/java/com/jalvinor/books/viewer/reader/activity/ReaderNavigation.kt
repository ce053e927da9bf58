/*
 * Holds static helpers that open the serial comments and review screens and show the review count
 * badge in the reader menu. Both screens receive a title and book_id, and they also receive the
 * fixed orientation when rotation is locked. reviewCounts is written by ReviewCountConsumer and
 * read by updateReviewCountBadge.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.Intent
import android.widget.TextView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import java.util.WeakHashMap

internal abstract class ReaderNavigation {
    companion object {
        /**
         * Activities are weak keys here, so a count is dropped once its activity is no longer
         * strongly referenced. WeakHashMap is not synchronized.
         */
        val reviewCounts = WeakHashMap<BaseReaderActivity?, Int?>()
        fun openSerialComments(activity: BaseReaderActivity) {
            // An analytics event is posted for comments only; the review screen posts none.
            RxBus.post(AnalyticsEvents.LogEvent.ReaderEventFactory.selectComment(activity.book))
            val intent = Intent(activity, SerialCommentsActivity::class.java)
                    .putExtra("title", "댓글 보기")
                    .putExtra("book_id", activity.book.bookId)
            if (activity.settings.isRotationLocked) {
                intent.putExtra("fixed_orientation", activity.settings.fixedOrientation)
            }
            activity.startActivity(intent)
        }

        fun showReview(activity: BaseReaderActivity) = openReviews(activity)

        fun openReviews(activity: BaseReaderActivity) {
            val intent = Intent(activity, ReviewActivity::class.java)
                    .putExtra("title", "리뷰 보기")
                    .putExtra("book_id", activity.book.bookId)
            if (activity.settings.isRotationLocked) {
                intent.putExtra("fixed_orientation", activity.settings.fixedOrientation)
            }
            activity.startActivity(intent)
        }

        fun updateReviewCountBadge(activity: BaseReaderActivity) {
            var txtActionButtonBadge: TextView? = null
            // If there is no menu, no matching item or no action view, the badge text is left
            // unchanged.
            val reviewBadge = activity.menu?.findItem(R.id.menu_reader_open_wtr_settings)
            if (reviewBadge?.actionView != null) {
                txtActionButtonBadge = reviewBadge.actionView!!.findViewById(R.id.txt_actionbar_button_badge)
            }
            val reviewCount = reviewCounts[activity] ?: 0
            // The count is capped for display: 150 shows "99+", 42 shows "42", and an activity
            // with no stored count shows "0".
            if (reviewCount > 99) {
                txtActionButtonBadge?.text = "99+"
            } else {
                txtActionButtonBadge?.text = reviewCount.toString()
            }
        }
    }
}
