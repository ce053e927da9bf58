package com.jalvinor.books.viewer.common.util

import androidx.lifecycle.ProcessLifecycleOwner
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.common.InAppMessageGate
import com.jalvinor.books.viewer.common.ProcessStartObserver

/**
 * Loads the classes that register the app's lifecycle callbacks when they load, and has the
 * service status checked each time the app comes to the foreground.
 */
object AppSetup {
    fun run() {
        // The passcode screen of a locked app, and the in-app message lifecycle.
        AppLock.instance.isLocked
        InAppMessageGate.suppressed
        ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessStartObserver())
    }
}
