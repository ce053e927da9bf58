/*
 * Keeps a weak reference to whichever activity most recently started or resumed in
 * RidibooksApp.fragmentReference. Other code can then reach the current activity without keeping
 * it from being collected.
 */
package com.jalvinor.books.viewer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * The assignment is the last expression, so run yields Unit, as the override requires. Nothing
     * here clears the reference on stop or destroy.
     */
    override fun onActivityStarted(activity: Activity) = RidibooksApp.baseUrl.run {
        RidibooksApp.fragmentReference = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) = RidibooksApp.baseUrl.run {
        RidibooksApp.fragmentReference = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
