/*
 * Pauses TTS when the phone rings or a call is active, and resumes it when the line goes idle, but
 * only after a pause this receiver made. The activity is held weakly, so broadcasts after the
 * reader is gone are ignored.
 */
package com.jalvinor.books.viewer.reader.epub

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference

class PhoneStateReceiver(reader: EPubReaderActivity) : BroadcastReceiver() {
    private val activityRef = WeakReference(reader)
    /**
     * This flag marks a pause made here, so an idle state never resumes TTS that the user paused.
     */
    private var callInProgress = false

    override fun onReceive(context: Context, intent: Intent) {
        val activity = this.activityRef.get()

        if (activity != null && activity.ttsEnabled) {
            val action = intent.action
            if (action == "android.intent.action.PHONE_STATE") {
                val stringExtra = intent.getStringExtra("state")
                // These are the telephony state strings carried in the "state" extra.
                if ((stringExtra == "RINGING" || stringExtra == "OFFHOOK") && activity.isTtsPlaying) {
                    callInProgress = true
                    activity.pauseTts()
                } else if (stringExtra == "IDLE" && callInProgress) {
                    callInProgress = false
                    activity.resumeTts()
                }
            }
        }
    }
}
