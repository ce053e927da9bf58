package com.jalvinor.books.viewer.common

import android.os.Build
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.viewer.BuildConfig
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.ServiceStatusApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/** The service status changed; the holder also asks the status API and keeps the alerts seen. */
class ServiceStatusHolder {
    companion object {
        val prefs = Prefs

        /** Asks for the service's alerts; [DimensionUtils] shows the ones not seen yet. */
        fun fetchStatus() {
            ServiceStatusApi.statusService.check("android", Build.VERSION.RELEASE, BuildConfig.VERSION_NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(ScopeProvider.UNBOUND)
                .subscribe(DimensionUtils) { }
        }
    }

    object Prefs {
        private const val KEY_SEEN_ALERT_IDS = "service_status_seen_alert_ids"

        /** The ids of the alerts already shown, oldest first. */
        var seenAlertIds: Array<String>?
            get() = ViewerUtils.getPreferences().getString(KEY_SEEN_ALERT_IDS, null)
                ?.split('\n')?.filter { it.isNotEmpty() }?.toTypedArray()
            set(value) = ViewerUtils.getPreferences().edit()
                .putString(KEY_SEEN_ALERT_IDS, value?.joinToString("\n")).apply()
    }
}
