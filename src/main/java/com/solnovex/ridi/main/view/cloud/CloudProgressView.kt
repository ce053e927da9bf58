/*
 * Shows download progress as "current/total" while the download manager is busy and hides itself
 * once it is idle. A cancel-all button cancels every queued download through the DownloadManager
 * singleton and hides the view right away. Callers push new counts through updateDownloadCount,
 * which reads idleness from the manager rather than from the counts it is given.
 */
package com.solnovex.ridi.main.view.cloud

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.common.library.book.download.DownloadCountStatus
import com.solnovex.ridi.common.library.book.download.DownloadManager

class CloudProgressView : LinearLayout {
    private val downloadCompletedText: TextView by ViewHelper.bindView(this, R.id.cloud_download_completed)
    private val downloadRequestedText: TextView by ViewHelper.bindView(this, R.id.cloud_download_requested)
    private val downloadCancelAllButton: TextView by ViewHelper.bindView(this, R.id.progress_cancel_all)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is inflated before the listener is attached, because the cancel button only
        // exists inside this layout.
        ViewHelper.inflateLayout(this, R.layout.cloud_progress_view)

        downloadCancelAllButton.setOnClickListener {
            DownloadManager.getInstance().cancelAll()
            // Hides the view at once instead of waiting for the next updateDownloadCount call.
            visibility = View.INVISIBLE
        }
    }

    fun updateDownloadCount(countStatus: DownloadCountStatus) {
        // When the manager is idle, the passed countStatus is ignored completely.
        if (DownloadManager.getInstance().isIdle()) {
            visibility = View.INVISIBLE
        } else {
            visibility = View.VISIBLE
            // The completed count is shown one-based, as the number of the book currently in progress.
            downloadCompletedText.text = (countStatus.completedCount() + 1).toString()
            // Example: completedCount 2 and requestedCount 5 display "3" and "/5".
            downloadRequestedText.text = "/" + countStatus.requestedCount()
        }
    }
}
