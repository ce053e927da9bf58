/*
 * Shows download progress as a completed count over a total, with a cancel button that cancels
 * every pending download in DownloadManager. The view hides itself while no book ids are pending.
 * Its width is recomputed when it is inflated and on each configuration change.
 */
package com.jalvinor.books.viewer.main.view.download

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.download.DownloadProgress
import com.jalvinor.books.viewer.reader.ViewUtils2
import util.DimensionUtils

class DownloadCountStatusView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val completedCountView by ViewUtils2.findViewLazy<TextView>(R.id.completed_count, this)
    private val allCountView by ViewUtils2.findViewLazy<TextView>(R.id.all_count, this)

    fun updateWidth() {
        layoutParams.width =
            if (ViewerUtils.isTabletScreen(context)) {
                ViewUtils2.getDimensionPixelSize(R.dimen.download_count_status_width, this)
            } else {
                // On phones the width is the smallest screen width minus 20dp, so 360dp gives
                // 340dp, and it stays the same in both orientations.
                DimensionUtils.toPixelSize(ViewUtils2.dpToPx(this, resources.configuration.smallestScreenWidthDp - 20))
            }
    }

    fun bindCountStatus(countStatus: DownloadProgress) {
        if (DownloadManager.pendingBookIds.isEmpty()) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
            // Shows one more than the downloaded count, so 2 of 5 downloaded reads 3/5.
            completedCountView.text = (countStatus.downloadedCount + 1).toString()
            allCountView.text = "/${countStatus.totalCount}"
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWidth()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // swallow touches so they don't reach the views below
        setOnTouchListener { _, _ -> true }
        findViewById<View>(R.id.cancel_button).setOnClickListener {
            DownloadManager.pendingBookIds.forEach(DownloadManager::cancelDownload)
        }
        updateWidth()
    }
}
