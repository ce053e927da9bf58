/*
 * Shows each service status alert once: every alert id not seen before opens an alert screen and
 * is then remembered.
 */
package com.jalvinor.books.viewer.common

import android.content.Intent
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.ServiceStatusApi
import com.jalvinor.books.viewer.common.activity.ServiceStatusAlertActivity
import functions.ValueConsumer

object DimensionUtils : ValueConsumer<ServiceStatusApi.Status> {
    override fun accept(status: ServiceStatusApi.Status) {
        val MAX_SEEN_ALERTS = 25

        ServiceStatusHolder.prefs.let { prefs ->
            (prefs.seenAlertIds ?: emptyArray()).toMutableList().run {
                status.data.filter { alert ->
                    contains(alert.id).not()
                }.forEach { alert ->
                    val context = RidibooksApp.context
                    // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
                    // needed to start the screen.
                    context.startActivity(
                        Intent(context, ServiceStatusAlertActivity::class.java)
                            .putExtra("service_status_alert", alert)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    add(alert.id)
                }
                // Only the last 25 ids are stored; with 24 saved ids and 3 new ones, the two
                // oldest are dropped.
                prefs.seenAlertIds = takeLast(MAX_SEEN_ALERTS).toTypedArray()
            }
        }
    }
}
