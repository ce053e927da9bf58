/*
 * Opens the login and registration screen from the fragment's activity when run.
 */
package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.RidibooksApp

internal class AppActivityRunnable internal constructor(private val fragment: CloudFragment) : Runnable {

    override fun run() {
        val activity = fragment.activity
        // Skipped when the fragment has no activity.
        activity?.let {
            RidibooksApp.getInstance().openLoginRegistration(it, false)
        }
    }
}
