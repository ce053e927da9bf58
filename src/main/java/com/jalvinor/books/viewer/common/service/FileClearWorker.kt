package com.jalvinor.books.viewer.common.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File

/** Deletes the files and folders whose paths FileClearWorkManager put in the input ("file"). */
class FileClearWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val paths = inputData.getStringArray("file") ?: return Result.success()
        // A path that is gone already counts as cleared; one that stays is left for a later run.
        val left = paths.map(::File).filter { it.exists() && !it.deleteRecursively() }
        return if (left.isEmpty()) Result.success() else Result.retry()
    }
}
