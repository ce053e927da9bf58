/*
 * Writes each activity lifecycle transition as a Crashlytics breadcrumb of the form "event :
 * identity". It also ties fragment logging to each activity's life: on creation it registers the
 * shared FragmentLifecycleLogger with the activity's fragment manager, and on destruction it
 * removes it.
 */
package com.jalvinor.books.viewer

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.identityString
import lifecycle.SimpleActivityLifecycleCallbacks

class ActivityLifecycleLogger : SimpleActivityLifecycleCallbacks(0) {
    val crashlytics = FirebaseCrashlytics.getInstance()
    fun logActivityEvent(activity: Activity, event: String) {
        crashlytics.log("$event : ${activity.identityString()}")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logActivityEvent(activity, "onActivityCreated")
        (activity as? AppCompatActivity)?.run {
            // Only AppCompatActivity instances get fragment logging. Passing true also covers
            // fragments held in child fragment managers.
            supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentLifecycleLogger, true)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        logActivityEvent(activity, "onActivityDestroyed")
        (activity as? AppCompatActivity)?.run {
            // Undoes the registration made in onActivityCreated, so the logger is removed from
            // this manager when its activity goes away.
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(FragmentLifecycleLogger)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        logActivityEvent(activity, "onActivityPaused")
    }

    override fun onActivityResumed(activity: Activity) {
        logActivityEvent(activity, "onActivityResumed")
    }

    override fun onActivityStarted(activity: Activity) {
        logActivityEvent(activity, "onActivityStarted")
    }

    override fun onActivityStopped(activity: Activity) {
        logActivityEvent(activity, "onActivityStopped")
    }
}
