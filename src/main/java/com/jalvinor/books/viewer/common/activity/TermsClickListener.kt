/*
 * Handles the two buttons of FreeChargingStationTermsActivity, chosen by kind. Kind 0 logs a close
 * selection and finishes with RESULT_CANCELED. Any other kind logs an agree selection and submits
 * the terms agreement, and the activity's result then tells the caller whether agreement
 * succeeded.
 */
package com.jalvinor.books.viewer.common.activity

import com.jalvinor.books.viewer.common.util.MessageBar
import android.app.Activity
import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.PostTermsAgreeManager
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.NetworkUtils

class TermsClickListener(
    val activity: FreeChargingStationTermsActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val params = ReactBridgeUtils.pairsToWritableMap()
                RxBus.send(AnalyticsEvents.LogEvent(activity.screenName, "select", "close", params))
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }

            else -> {
                val params = ReactBridgeUtils.pairsToWritableMap()
                // The event is sent before the connectivity check, so an agree tap is logged even
                // when offline.
                RxBus.send(AnalyticsEvents.LogEvent(activity.screenName, "select", "agree", params))
                if (NetworkUtils.isConnected()) {
                    // Setting the result and finishing both wait for the request callback; a
                    // failed agreement returns RESULT_CANCELED, the same as closing.
                    PostTermsAgreeManager.requestTermsAgree { isTermsAgreeSuccess ->
                        if (isTermsAgreeSuccess) {
                            activity.setResult(Activity.RESULT_OK)
                        } else {
                            activity.setResult(Activity.RESULT_CANCELED)
                        }
                        activity.finish()
                    }
                } else {
                    // Offline, the activity stays open and shows a network error bar whose action
                    // is ActivityFinishAction with kind 1.
                    MessageBar.show(
                        activity,
                        activity.getString(R.string.api_error_http_network),
                        null,
                        ActivityFinishAction(activity, 1))
                }
            }
        }
    }
}
