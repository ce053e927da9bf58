/*
 * Runs BackgroundTask through a subclass that records each callback. onPreExecute runs on the
 * caller, doInBackground on another thread, and onPostExecute or onCancelled through the main
 * looper. One test runs a task to completion and then checks that a second execute throws. The
 * other collects the queued work in its own executor, so cancel() lands before doInBackground
 * starts.
 */
package com.jalvinor.books.viewer.common.util

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class BackgroundTaskTest {
    private class JoinTask : BackgroundTask<String, Int, String>() {
        val events = mutableListOf<String>()
        /**
         * Stays null unless doInBackground runs, which the cancellation test checks.
         */
        var backgroundThread: Thread? = null

        override fun onPreExecute() {
            events += "pre"
        }

        override fun doInBackground(vararg params: String): String {
            backgroundThread = Thread.currentThread()
            return params.joinToString("+")
        }

        override fun onPostExecute(result: String) {
            events += "post:$result on main=${Looper.myLooper() == Looper.getMainLooper()}"
        }

        override fun onCancelled() {
            events += "cancelled"
        }
    }

    @Test
    fun runsInTheBackgroundAndDeliversTheResultOnTheMainThreadOnce() {
        val task = JoinTask()
        task.execute("a", "b")
        // The future covers only the background part; the result is posted to the main looper,
        // which must be idled before events are read.
        task.future.get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("pre", "post:a+b on main=true"), task.events)
        assertNotEquals(Looper.getMainLooper().thread, task.backgroundThread)
        assertEquals(BackgroundTask.Status.FINISHED, task.status)
        assertThrows(IllegalStateException::class.java) { task.execute("c") }
    }

    @Test
    fun aTaskCancelledBeforeItRunsReportsCancelledInsteadOfAResult() {
        val held = mutableListOf<Runnable>()
        val task = JoinTask()
        // This executor only collects the runnable, so nothing runs until the test runs it after
        // cancel().
        task.executeOnExecutor(Executor { held += it }, "a")
        task.cancel()
        held.forEach { it.run() }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("pre", "cancelled"), task.events)
        assertEquals(null, task.backgroundThread)
    }
}
