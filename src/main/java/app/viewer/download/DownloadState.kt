/*
 * An unchangeable snapshot of one book's download task, read by BookDownloadView to set progress,
 * errors, streaming and tap actions.
 */
package app.viewer.download

import com.jalvinor.books.viewer.main.download.DownloadTask.State

data class DownloadState(
    val bookId: String,
    val state: State,
    val progress: Int,
    val errorDescription: String?,
    val isDownloading: Boolean,
    val isPendingOrWaiting: Boolean,
    val isStreaming: Boolean
)
