package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.main.download.DownloadProgress

/**
 * Holds a download progress value.
 */
internal class DownloadCountHolder(val countStatus: DownloadProgress)
