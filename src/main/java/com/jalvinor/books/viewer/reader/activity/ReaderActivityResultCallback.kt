/*
 * Handles an activity result for BaseReaderActivity by callbackType: type 0 exports the open
 * book's file to the returned URI, and any other type runs the pending readerBridge callback and
 * clears it.
 */
package com.jalvinor.books.viewer.reader.activity

import android.app.Activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReaderActivityResultCallback(private val activity: BaseReaderActivity, private val callbackType: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (callbackType) {
            0 -> with(activity) {
                if (result.resultCode != Activity.RESULT_OK) {
                    return
                }

                // runCatching covers only choosing the file and starting the export; the export
                // itself runs on the IO dispatcher, and uri is null when the result carries no
                // data.
                runCatching {
                    val file = when (book.format) {
                        "epub" -> book.epubFile
                        "pdf" -> book.pdfFile
                        else -> book.bomTextFile
                    }
                    val uri = result.data?.data
                    CoroutineScope(Dispatchers.IO).launch {
                        exportBookFile(file, uri)
                    }
                }
            }
            else -> with(activity) {
                if (result.resultCode == Activity.RESULT_OK) {
                    readerBridge?.invoke()
                }
                // Cleared whatever the result code, so the callback runs at most once.
                readerBridge = null
            }
        }
    }
}
