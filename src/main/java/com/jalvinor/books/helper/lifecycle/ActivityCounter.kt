/*
 * Counts activities that are between resume and pause, and count() reads that number. onForeground
 * runs after every increment, so a subclass overrides it and the instance is registered as
 * lifecycle callbacks with the Application.
 */
package com.jalvinor.books.helper.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Counts the resumed activities; [onForeground] runs each time one resumes. */
abstract class ActivityCounter : Application.ActivityLifecycleCallbacks {
    private var resumed = 0

    fun count(): Int = resumed

    open fun onForeground() {}

    override fun onActivityResumed(activity: Activity) {
        resumed++
        onForeground()
    }

    override fun onActivityPaused(activity: Activity) {
        // The guard keeps the count from going negative when a pause arrives with no counted
        // resume before it, for example after registering while an activity was already resumed.
        if (resumed > 0) resumed--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
