/*
 * Holds one widget row: a book's id, text, progress, cover and availability flags.
 */
package app.widget.recentbooks

import android.net.Uri

data class BookData(val bookId: String,
					val title: String,
					val author: String,
					val readingProgress: Int,
					val coverUri: Uri?,
					val isDownloaded: Boolean,
					val isStreamingAvailable: Boolean)
