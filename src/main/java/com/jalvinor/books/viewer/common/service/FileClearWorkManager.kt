/*
 * Deletes files through WorkManager. Absolute paths are passed under the key "file" as input data
 * for one-time FileClearWorker requests. File lists are split into batches of 100 paths. A batch
 * whose input data is rejected as too large is enqueued again as two halves.
 */
package com.jalvinor.books.viewer.common.service

import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.impl.WorkManagerImpl
import com.jalvinor.books.viewer.RidibooksApp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FileClearWorkManager {
    fun enqueueDeleteFiles(deleteFiles: List<File>) {
        val application = RidibooksApp.getInstance()
        val workManager = WorkManagerImpl.getInstance(application)
        val workBuilder = OneTimeWorkRequestBuilder<FileClearWorker>()
        val paths = deleteFiles.map { it.absolutePath }
        val data =
            Data.Builder()
                .putStringArray("file", paths.toTypedArray())
                .build()
        workBuilder.setInputData(data)
        workManager.enqueue(workBuilder.build())
    }

    fun deleteFile(targetFile: File) {
        deleteFilesInBatches(listOf(targetFile))
    }

    fun deleteFilesInBatches(fileList: List<File>) {
        // For example, 250 files become batches of 100, 100 and 50, and each batch is one work
        // request.
        val batchFiles = fileList.chunked(100)
        for (batchFile in batchFiles) {
            runCatching {
                enqueueDeleteFiles(batchFile)
            }.onFailure { exp ->
                // Input data too large for one request: enqueue each half separately
                if (exp is IllegalStateException && exp.message?.contains("Data cannot occupy") == true) {
                    // A batch of 100 splits into 50 and 50, and a batch of 7 splits into 3 and 4.
                    // The halves are not split again, so a further size failure on a half
                    // propagates to the caller.
                    val halfSize = batchFile.size / 2
                    val subFile1 = batchFile.subList(0, halfSize)
                    val subFile2 = batchFile.subList(halfSize, batchFile.size)

                    enqueueDeleteFiles(subFile1)
                    enqueueDeleteFiles(subFile2)
                } else {
                    // Any other failure is rethrown, which stops the loop before the remaining
                    // batches are enqueued.
                    throw exp
                }
            }
        }
    }

    fun enqueueWorkIfFileExists(targetFile: File) {
        // The existence check runs on the IO dispatcher, so callers are not blocked, and a file
        // that does not exist enqueues no work.
        CoroutineScope(Dispatchers.IO).launch {
            if (targetFile.exists()) {
                deleteFile(targetFile)
            }
        }
    }
}
