/*
 * Watches activity creation. For an activity whose class name contains the offerwall package, it
 * stores a weak reference to the activity and registers an activity result launcher on it. Every
 * other lifecycle callback does nothing.
 */
package com.jalvinor.books.viewer.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

import java.lang.ref.WeakReference

class OfferwallActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (activity.javaClass.name.contains("co.vellezo.offerwall")) {
            FreeChargingStation.activityRef = WeakReference(activity)
            (activity as ComponentActivity).run {
                FreeChargingStation.loginLauncher = registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) {

                }
            }


        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
