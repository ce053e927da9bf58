/*
 * Opens the unlock passcode screen when the app returns while the app lock is on. Resumes and
 * pauses of activities other than the widget configuration and splash screens move a counter. The
 * pause that brings the counter to 0 stores an elapsedRealtime timestamp, and the resume that
 * brings it back to 1 checks that timestamp.
 */
package com.jalvinor.books.viewer.common

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import callbacks.ActivityLifecycleCallbacksAdapter
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.widget.RecentBookWidgetConfigureActivity

class PasscodeLockCallbacks(mode: Int) : ActivityLifecycleCallbacksAdapter(mode) {
    private var count = 0

    override fun onActivityResumed(activity: Activity) {
        when (activity) {
            is RecentBookWidgetConfigureActivity, is SplashActivity -> {
            }
            else -> {
                count = maxOf(1, count + 1)
                if (count == 1) {
                    val appLock = AppLock.instance
                    if (appLock.isLocked()) {
                        // If the last pause was less than 1000 ms ago, as when moving between the
                        // app's own activities, the timestamp is only cleared. A longer gap, or no
                        // timestamp, starts PasscodeActivity.
                        appLock.timestamp?.takeIf { diff ->
                            val lastTime = diff.toLong()
                            SystemClock.elapsedRealtime() - lastTime < 1000
                        }?.run {
                            appLock.timestamp = null
                        } ?: run {
                            val type = PasscodeActivity.Type.UNLOCK_APP
                            val context = RidibooksApp.context
                            // CLEAR_TOP clears the activities above an existing PasscodeActivity
                            // instead of stacking a second one.
                            context.startActivity(
                                Intent(context, PasscodeActivity::class.java).putExtra("type", type)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        when (activity) {
            is RecentBookWidgetConfigureActivity, is SplashActivity -> {
            }
            else -> {
                // Floored at 0, so an unmatched pause can't make the count negative.
                count = maxOf(0, count - 1)
                if (count == 0) {
                    AppLock.instance.timestamp = SystemClock.elapsedRealtime()
                }
            }
        }
    }
}
