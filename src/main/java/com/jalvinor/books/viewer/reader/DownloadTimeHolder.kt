/*
 * Holds a download time, kept as text rather than a date.
 */
package com.jalvinor.books.viewer.reader

class DownloadTimeHolder(val downloadTime: String)
