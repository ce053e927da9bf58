/*
 * Suspending task that removes extracted EPUB data, deletes the cache directory's entries in
 * batches, then shows a short toast.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.widget.Toast
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.service.FileClearWorkManager
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RNSettingsManagerModuleRemoveTemporaryFilesAllClosure1x1x3x1(
    private val activity: Activity,
) : suspend () -> Unit {
    override suspend fun invoke() {
        EpubBookDataSource.removeAllExtractedData()

        // listFiles gives null when the directory can't be read, which skips the delete, and only
        // top-level entries are passed.
        ViewerUtils.getInstance().cacheDir.listFiles()?.let { files ->
            FileClearWorkManager.deleteFilesInBatches(fileList = files.toList())
        }

        // Toasts need the main thread, so the dispatcher switches only after the deletions finish.
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, "삭제되었습니다.", Toast.LENGTH_SHORT).show()
        }
    }
}
