/*
 * Refreshes the fragment's view model on each start that follows a stop, so the first start never
 * refreshes; the flag clears after each refresh.
 */
package com.jalvinor.books.viewer.main.fragment

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleRefreshObserver(val fragment: ApiBooksFragment) : DefaultLifecycleObserver {
    var pendingRefresh = false

    override fun onStart(owner: LifecycleOwner) {
        if (pendingRefresh) {
            fragment.viewModel.refresh()
            pendingRefresh = false
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        pendingRefresh = true
    }
}
