/*
 * Mirrors lifecycle callbacks into RidibooksApp's foreground and resumed flags and fans out work
 * from them. Start and stop each post a marker event and an analytics event on RxBus. Stop also
 * refetches feature flags, and resume starts a marketing image download.
 */
package com.jalvinor.books.viewer

import android.app.ActivityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.EmptyMarkerOne
import com.jalvinor.books.viewer.common.EmptyMarkerTwo
import com.jalvinor.books.viewer.common.FeatureFlagLoader
import com.jalvinor.books.viewer.common.TitleMarketingImages
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

// Tracks whether the app is in the foreground or resumed and posts app lifecycle events.
class AppLifecycleObserver : DefaultLifecycleObserver {
    /**
     * The foreground flag comes from the process importance the system reports, so it stays false
     * unless that importance is IMPORTANCE_FOREGROUND.
     */
    override fun onStart(owner: LifecycleOwner) = RidibooksApp.baseUrl.run {
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        RidibooksApp.isAppInForeground =
            appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        RxBus.post(EmptyMarkerOne())
        RxBus.post(AnalyticsEvents.LogAppInForeground())
        // Ending the run block with Unit makes the expression body return Unit, as the overridden
        // method must.
        Unit
    }

    override fun onStop(owner: LifecycleOwner) = RidibooksApp.baseUrl.run {
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        RidibooksApp.isAppInForeground = false
        RxBus.post(EmptyMarkerTwo())
        RxBus.post(AnalyticsEvents.LogAppInBackground())
        // Runs on every move to the background, not just the first.
        FeatureFlagLoader.fetchFeatureFlags(null, null)
        Unit
    }

    override fun onPause(owner: LifecycleOwner) = RidibooksApp.baseUrl.run {
        RidibooksApp.isAppResumed = false
    }

    override fun onResume(owner: LifecycleOwner) {
        RidibooksApp.isAppResumed = true
        // Starts on every resume, not only the first.
        TitleMarketingImages.downloadImages()
    }

}
