/*
 * Receives a launcher shortcut intent and either opens the store page through the application's
 * handleUrl or posts the intent as an Events.IntentEvent on the bus, then finishes without showing
 * any UI.
 */
package com.jalvinor.books.viewer.common.activity

import android.app.Activity
import android.os.Bundle
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.Events

class LongTouchShortcutDelegationActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.action == "com.jalvinor.books.viewer.action.ACTION_CLICK_LONG_TOUCH_SHORTCUT_OPEN_STORE") {
            RidibooksApp.instance.handleUrl(
                this,
                "https://store.example",
                "long_touch_shortcut"
            )
        } else {
            EventBus2.post(Events.IntentEvent(intent))
        }

        finish()
    }
}
