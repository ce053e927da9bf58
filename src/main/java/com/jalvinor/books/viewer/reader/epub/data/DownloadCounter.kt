package com.jalvinor.books.viewer.reader.epub.data

import com.jalvinor.books.viewer.reader.ProgressListener
import com.jalvinor.books.viewer.reader.ReaderLoadTask
import download.ProgressListener as UnzipProgressListener
import loader.LoaderProgressListener
import util.CursorUtil

/**
 * Turns the bytes an unzip has written into the load task's progress. The load's open range above
 * the base is split into an unzip part and a metadata part: stage 0 (after a decryption, which
 * used the unzip part) reports into the metadata part, stage 1 (a plain unzip) into the unzip part.
 */
class DownloadCounter(
    private val totalSize: Long,
    private val progressListener: ProgressListener?,
    baseProgress: Int,
    unzipWeight: Int,
    parseMetaWeight: Int,
    stage: Int,
) : UnzipProgressListener {
    private val start = if (stage == 0) baseProgress + unzipWeight else baseProgress
    private val weight = if (stage == 0) parseMetaWeight else unzipWeight

    override fun onProgress(progress: Long) {
        if (totalSize <= 0) return
        val value = start + (progress.toDouble() / totalSize * weight).toInt()
        ((progressListener as LoaderProgressListener).task as ReaderLoadTask).publishProgress(value)
    }

    override fun onError(e: Exception) {
        CursorUtil.logError(DownloadCounter::class.java, "unzip failed", e)
    }
}
