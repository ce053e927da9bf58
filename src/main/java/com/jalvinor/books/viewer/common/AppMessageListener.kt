package com.jalvinor.books.viewer.common

import android.app.Activity
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils

/**
 * Holds back in-app messages while [InAppMessageGate] suppresses them, hands on the link a
 * closed message left in the gate, and starts the sign-in that the offerwall asks for.
 */
class AppMessageListener : IInAppMessageManagerListener, ViewerHelper {

    override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage): InAppMessageOperation {
        if (InAppMessageGate.suppressed) {
            InAppMessageGate.pending = true
            return InAppMessageOperation.DISPLAY_LATER
        }
        return InAppMessageOperation.DISPLAY_NOW
    }

    override fun onInAppMessageDismissed(inAppMessage: IInAppMessage) {
        val link = InAppMessageGate.gate ?: return
        InAppMessageGate.gate = null
        RxBus.post(link)
    }

    override fun requestLogin(from: String) = ViewerUtils.getInstance().startLoginActivity()

    override fun launch(activity: Activity) = ViewerUtils.getInstance().startLoginActivity(activity)

    override fun startActivity(activity: Activity) = launch(activity)

    override fun open(activity: Activity) = launch(activity)
}
