package com.jalvinor.books.viewer.common.util

import android.net.ConnectivityManager
import android.net.Network
import com.jalvinor.books.viewer.reader.RecentBooksSync

/**
 * When a network becomes available, recent books are synced, but only while
 * NetworkUtils.cachedManager.get() returns non-null.
 */
class NetworkAvailabilityCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        NetworkUtils.cachedManager.get()?.let {
            RecentBooksSync.syncRecentBooks()
        }
    }
}
