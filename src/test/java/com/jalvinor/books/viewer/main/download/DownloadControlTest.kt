/*
 * Builds a bare BookDownloadView holding only the child views it binds to. It then binds the row
 * to tasks placed straight into DownloadManager's task map and clicks its progress view. A
 * downloading task is paused and stays paused even when its cancelled call later fails; a waiting
 * task is stopped and removed. A second test follows DownloadManager's counter through pause then
 * cancel. DownloadManager keeps its tasks between tests, so each test ends with cancelAll.
 */
package com.jalvinor.books.viewer.main.download

import android.content.Context
import android.widget.TextView
import app.viewer.download.BookDownloadView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.view.BookDownloadProgressView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The download control of a book row, as a tap drives the download queue. */
@RunWith(RobolectricTestRunner::class)
class DownloadControlTest {
    /** A screen of the app, whose theme (the manifest's) gives the row its colours, as the library's lists do. */
    private val context: Context by lazy { Robolectric.buildActivity(android.app.Activity::class.java).setup().get() }

    /**
     * Title and layout are no-ops, so only the download-state binding is exercised.
     */
    private class BookRow(context: Context) : BookDownloadView(context, null) {
        override val isGrouped = false
        override fun setTitle(title: String) {}
        override fun refreshLayout() {}
    }

    private fun bookRow() = BookRow(context).apply {
        // Adds a child for each id the row's download binding is expected to find.
        addView(BookDownloadProgressView(context, null).apply { id = R.id.book_info_download })
        listOf(
            R.id.book_info_download_error_container, R.id.book_info_download_error, R.id.book_info_remain_time,
            R.id.book_info_streaming, R.id.book_info_filesize,
        ).forEach { viewId -> addView(TextView(context).apply { id = viewId }) }
    }

    private fun queuedTask(bookId: String, state: DownloadTask.State): DownloadTask {
        // The task is put into tasks by hand and its state set directly, so no real download runs
        // and getTask and the observable see it at once.
        val task = DownloadManager.createTask(bookId, "recommended", false, false)
        DownloadManager.tasks[bookId] = task
        task.state = state
        return task
    }

    @After
    fun tearDown() {
        DownloadManager.cancelAll()
    }

    @Test
    fun tapPausesARunningDownloadAndTakesAWaitingOneOutOfTheQueue() {
        val running = queuedTask("running", DownloadTask.State.DOWNLOADING)
        // Subscribes before the click, so the recorded states include the one the pause publishes.
        val states = DownloadManager.getDownloadObservable("running").test()
        val row = bookRow()
        row.bindDownloadState(running.toDownloadState())
        row.downloadProgressView.performClick()

        assertEquals(DownloadTask.State.PAUSED, running.state)
        // The error of the call that the pause cancelled leaves the download paused.
        running.fail(DownloadTask.Error.NETWORK)
        assertEquals(DownloadTask.State.PAUSED, running.state)
        assertNull(running.currentError())
        assertEquals(DownloadTask.State.PAUSED, states.values().last().state)

        val waiting = queuedTask("waiting", DownloadTask.State.WAITING)
        row.bindDownloadState(waiting.toDownloadState())
        row.downloadProgressView.performClick()

        assertEquals(DownloadTask.State.STOPPED, waiting.state)
        assertNull(DownloadManager.getTask("waiting"))
    }

    @Test
    fun cancellingAPausedDownloadLeavesTheBatchCountAsThePauseLeftIt() {
        queuedTask("paused", DownloadTask.State.DOWNLOADING)
        queuedTask("next", DownloadTask.State.WAITING)
        // Two books are counted by hand; pausing one takes it out, leaving totalCount at 1.
        DownloadManager.counter.queuedCount = 2
        DownloadManager.pause("paused")
        assertEquals(1, DownloadManager.counter.totalCount)

        // Cancel runs on a book already paused, so it must not lower the count a second time.
        DownloadManager.cancel("paused")
        // The paused book had already left the batch; the waiting one still counts.
        assertEquals(1, DownloadManager.counter.totalCount)
    }
}
