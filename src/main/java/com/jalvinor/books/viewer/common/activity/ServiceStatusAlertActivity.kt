/*
 * Opens a dialog for the alert passed in the intent and finishes when that dialog is confirmed or
 * cancelled.
 */
package com.jalvinor.books.viewer.common.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import com.jalvinor.books.viewer.api.ServiceStatusApi
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog

/** Shows one service status alert ("service_status_alert") and closes with it. */
class ServiceStatusAlertActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val alert = IntentCompat.getParcelableExtra(intent, "service_status_alert", ServiceStatusApi.Alert::class.java)
        // With no alert in the intent, the activity closes without showing anything.
        if (alert == null) {
            finish()
            return
        }
        RidiDialog(this).apply {
            setTitle(alert.title)
            setMessage(alert.contents)
            addButton("확인", ButtonStyle.SUGGESTION) { finish() }
            // Cancelling counts like the button, so the activity never stays open without its
            // dialog.
            setOnCancelListener { finish() }
            show()
        }
    }
}
