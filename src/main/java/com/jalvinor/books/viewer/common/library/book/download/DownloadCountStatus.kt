/*
 * Keeps the DownloadCountStatus name for the main download progress type.
 */
package com.jalvinor.books.viewer.common.library.book.download

typealias DownloadCountStatus = com.jalvinor.books.viewer.main.download.DownloadProgress
