package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.main.download.DownloadProgress

/**
 * Holds a download progress value.
 */
class DownloadCountHolder(val countStatus: DownloadProgress)

/** The download counts changed (posted as a [DownloadCountHolder]). */
typealias DownloadCountStatusChangedEvent = DownloadCountHolder
