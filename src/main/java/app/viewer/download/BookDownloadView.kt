/*
 * Shows a book's download status in a set of child views: a progress indicator, an error block, a
 * streaming label, a remaining-time label and a file-size label. bindDownloadState first hides the
 * optional views through resetDownloadViews, then takes state, progress and error text from the
 * DownloadState. It shows the progress view and sets what a tap does: pause, resume or stop
 * through DownloadTaskManager. Subclasses supply isGrouped and refreshLayout.
 */
package app.viewer.download

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.R
import com.jalvinor.books.viewer.main.download.DownloadTask.State
import com.jalvinor.books.viewer.main.download.DownloadTaskManager
import com.jalvinor.books.viewer.main.view.BookDownloadProgressView
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookViewItem
import com.jalvinor.books.viewer.main.view.library.book.LibraryPurchasedBookViewItem
import com.jalvinor.books.viewer.reader.ViewUtils2

abstract class BookDownloadView(context: Context, attrs: AttributeSet?) : TitledFrameLayout(context, attrs) {

    val downloadProgressView by ViewUtils2.viewById<BookDownloadProgressView>(R.id.book_info_download, this)
    val downloadErrorContainer by ViewUtils2.viewById<View>(R.id.book_info_download_error_container, this)
    val downloadErrorView by ViewUtils2.viewById<TextView>(R.id.book_info_download_error, this)
    val remainTimeView by ViewUtils2.viewById<TextView>(R.id.book_info_remain_time, this)
    private val streamingReadView by ViewUtils2.viewById<TextView>(R.id.book_info_streaming, this)
    val fileSizeView by ViewUtils2.viewById<TextView>(R.id.book_info_filesize, this)
    /**
     * Must be assigned before bindDownloadState(null) runs on a view that is not grouped, because
     * that branch casts it to LibraryPurchasedBookViewItem.
     */
    lateinit var libraryBookViewItem: LibraryBookViewItem
    /**
     * When true, the progress view gets no tap action, the streaming label stays hidden, and a
     * null state shows nothing.
     */
    abstract val isGrouped: Boolean

    /**
     * Hides only the three views that bindDownloadState may switch on; remainTimeView and
     * fileSizeView keep their state.
     */
    open fun resetDownloadViews() {
        downloadProgressView.isVisible = false
        streamingReadView.isVisible = false
        downloadErrorContainer.isVisible = false
    }

    open fun bindDownloadState(downloadState: DownloadState?) {
        // Resetting first means a view shown by an earlier binding disappears, because every later
        // step only switches views on.
        resetDownloadViews()

        val progress: Int?
        val state: State?
        val errorMessage: String?

        if (downloadState != null) {
            // Only DOWNLOADING carries progress and only FAILED carries error text; any other
            // state, such as PAUSED or WAITING, shows its state with progress 0.
            when (downloadState.state) {
                State.DOWNLOADING -> {
                    state = downloadState.state
                    progress = downloadState.progress
                    errorMessage = null
                }
                State.FAILED -> {
                    state = downloadState.state
                    progress = null
                    errorMessage = downloadState.errorDescription
                }
                else -> {
                    state = downloadState.state
                    progress = null
                    errorMessage = null
                }
            }
        } else {
            // With no task, a grouped view or a book already downloaded shows nothing; otherwise
            // the progress view appears with a null state.
            if (isGrouped || (libraryBookViewItem as LibraryPurchasedBookViewItem).isDownloaded) return
            state = null
            progress = null
            errorMessage = null
        }

        downloadProgressView.isVisible = true
        downloadProgressView.isGrouped = isGrouped
        downloadProgressView.progress = progress ?: 0
        downloadProgressView.state = state

        // With no task there is nothing to pause or resume, so the view is made unclickable.
        if (downloadState == null) {
            downloadProgressView.setOnClickListener(null)
            downloadProgressView.isClickable = false
        } else {
            // Streaming counts only while downloading; for example, isStreaming true with
            // isDownloading false hides the label and clears the streaming flag.
            val isStreaming = downloadState.isStreaming && downloadState.isDownloading
            streamingReadView.isVisible = isStreaming && !isGrouped
            downloadProgressView.isStreaming = isStreaming

            if (isGrouped) {
                downloadProgressView.setOnClickListener(null)
                downloadProgressView.isClickable = false
            } else {
                // The listener captures this downloadState, so it acts on the state as bound, not
                // on any later change; DOWNLOADING pauses, PAUSED resumes, WAITING stops, and
                // other states are ignored.
                downloadProgressView.setOnClickListener {
                    when (downloadState.state) {
                        State.DOWNLOADING -> DownloadTaskManager.getInstance().pause(downloadState.bookId)
                        State.PAUSED -> DownloadTaskManager.getInstance().resume(it.context, downloadState.bookId)
                        State.WAITING -> DownloadTaskManager.getInstance().stop(downloadState.bookId)
                        else -> Unit
                    }
                }
            }
        }

        // Setting the text even when it is null clears an old message; the container appears only
        // when there is text, so a FAILED state with a null errorDescription keeps it hidden.
        downloadErrorView.text = errorMessage
        if (errorMessage != null) {
            downloadErrorContainer.isVisible = true
        }
    }

    open fun setRemainTime(remainTime: String?) {
        // Hidden for both null and an empty string.
        remainTimeView.isVisible = !remainTime.isNullOrEmpty()
        remainTimeView.text = remainTime
    }

    abstract fun refreshLayout()
}
