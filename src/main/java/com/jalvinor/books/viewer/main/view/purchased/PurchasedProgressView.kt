/*
 * Shows download progress as a one-based counter over the total, with a button that cancels every
 * download. updateStatus decides visibility from the shared DownloadManager state rather than from
 * the passed counts. The cancel button hides the view at once without waiting for the next update.
 */
package com.jalvinor.books.viewer.main.view.purchased

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.bindView
import com.jalvinor.books.helper.view.inflate
import com.jalvinor.books.viewer.common.library.book.download.BookDownloader
import com.jalvinor.books.viewer.common.library.book.download.DownloadCountStatus

/**
 * 다운로드 현황과 모두 취소 버튼을 보여주는 뷰
 */
class PurchasedProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {
    private val downloadCancelAllButton: TextView by bindView(R.id.progress_cancel_all)
    private val completedCountView: TextView by bindView(R.id.completed_count)
    private val requestedCountView: TextView by bindView(R.id.requested_count)

    init {
        inflate(R.layout.purchased_progress_view)

        downloadCancelAllButton.setOnClickListener {
            BookDownloader.DownloadManager.cancelAll()
            // The view hides immediately, and a later updateStatus call shows it again if the
            // manager reports unfinished work.
            visibility = INVISIBLE
        }
    }

    fun updateStatus(countStatus: DownloadCountStatus) {
        if (BookDownloader.DownloadManager.isFinished()) visibility = INVISIBLE
        else {
            visibility = VISIBLE
            // With currentIndex 2 and totalCount 10, the views show 3 and /10.
            completedCountView.text = "${countStatus.currentIndex() + 1}"
            requestedCountView.text = "/${countStatus.totalCount()}"
        }
    }
}
