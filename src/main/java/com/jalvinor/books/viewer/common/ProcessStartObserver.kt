/*
 * Asks ServiceStatusHolder to fetch the status each time the observed lifecycle reaches the
 * started state.
 */
package com.jalvinor.books.viewer.common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ProcessStartObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        ServiceStatusHolder.fetchStatus()
    }
}
