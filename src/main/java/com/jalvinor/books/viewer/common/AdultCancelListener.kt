/*
 * Treats cancelling the adult verification dialog as a refusal: it reports false, completes the
 * helper's subject and posts a cancel analytics event.
 */
package com.jalvinor.books.viewer.common

import android.content.DialogInterface

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

class AdultCancelListener(val onResult: (Boolean) -> Unit, val helper: AdultHelper) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        onResult(false)

        // Completing lets subscribers waiting on the check go on.
        helper.completableSubject.onComplete()
        RxBus.post(
            AnalyticsEvents.DangerouslyLogEvent("cancel", "verify_adult", ReactBridgeUtils.pairsToWritableMap())
        )
    }
}
