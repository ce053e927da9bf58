/*
 * Queries a status endpoint, passing device type, OS version and app version as query parameters.
 * It receives a list of alerts wrapped in Status, delivered as an RxJava Single.
 */
package com.jalvinor.books.viewer.api

import android.os.Parcelable
import io.reactivex.rxjava3.core.Single as z_2
import retrofit2.http.GET as f_2
import retrofit2.http.Query as t_2
import kotlinx.parcelize.Parcelize

object ServiceStatusApi : Api("https://viewer-alert-api.bookviewer.example/api/v1/status/") {
    private val statusServiceLazy = createServiceLazy(StatusService::class.java)
    val statusService get() = statusServiceLazy.value

    interface StatusService {
        @f_2("check")
        fun check(
            @t_2("device_type") deviceType: String,
            @t_2("device_version") systemVersion: String,
            @t_2("app_version") appVersion: String
        ): z_2<Status>
    }

    @Parcelize
    data class Alert(
        val id: String,
        val type: String,
        val title: String,
        val contents: String?
    ): Parcelable

    data class Status(
        val data: List<Alert>
    )

    /**
     * Known values of Alert.type; the field itself is a plain String, so other values can still
     * arrive.
     */
    object AlertType {
        const val SERVICE_FAILURE = "serviceFailure"
        const val ROUTINE_INSPECTION = "routineInspection"
    }
}
