/*
 * Starts the app under Robolectric and checks two components it registers. A file-delete request
 * must end up as enqueued WorkManager work. A broadcast to the download notification receiver must
 * start the main screen with the same book_id extra. Both outcomes are read from framework state:
 * WorkManager's work query and the shadow application's queue of started activities.
 */
package com.jalvinor.books.viewer.common.service

import android.content.Intent
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.jalvinor.books.viewer.common.library.book.download.DownloadNotificationReceiver
import com.jalvinor.books.viewer.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Services and receivers of the manifest, on the app as it starts. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun fileClearWorkIsHandedToWorkManager() {
        // The file is created with content so the delete request has a real file to target; only
        // the queuing is checked, not the deletion.
        val file = File(app.cacheDir, "old.font").apply { writeText("x") }

        FileClearWorkManager.deleteFile(file)

        // WorkManager runs it through the job scheduler, which runs no jobs here.
        val work = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
        // WorkManager tags each request with its worker's class name, so exactly one enqueued
        // FileClearWorker request gives this one-element list; a duplicate request or an extra tag
        // makes it longer.
        assertEquals(listOf(FileClearWorker::class.java.name), work.flatMap { it.tags })
    }

    @Test
    fun downloadNotificationTapBringsUpTheMainScreenWithItsExtras() {
        DownloadNotificationReceiver().onReceive(app, Intent("download").putExtra("book_id", "100"))
        // Idling the main looper runs anything the receiver posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("100", started.getStringExtra("book_id"))
    }
}
