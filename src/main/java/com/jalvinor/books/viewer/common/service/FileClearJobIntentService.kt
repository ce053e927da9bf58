/*
 * Deletes a directory tree off the caller's thread. The companion renames the target to a random
 * name in the same parent directory and enqueues the renamed File as an extra, which onHandleWork
 * reads back and deletes recursively.
 */
package com.jalvinor.books.viewer.common.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import java.io.File
import java.util.UUID

class FileClearJobIntentService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        val file = intent.getSerializableExtra(PARAM_FILE) as File
        file.deleteRecursively()
    }

    companion object {
        private const val PARAM_FILE = "file"
        private const val JOB_ID = 1001

        // Renames the target first so the original path is free at once, then deletes it in the background
        @JvmStatic
        fun clearFile(context: Context, targetRoot: File) {
            val tempRoot = File(targetRoot.parentFile, UUID.randomUUID().toString())
            // If the rename fails, nothing is enqueued and the target stays where it is, with no
            // error reported.
            if (targetRoot.renameTo(tempRoot)) {
                val launchIntent = Intent().apply { putExtra(PARAM_FILE, tempRoot) }
                enqueueWork(context, FileClearJobIntentService::class.java, JOB_ID, launchIntent)
            }
        }
    }
}
