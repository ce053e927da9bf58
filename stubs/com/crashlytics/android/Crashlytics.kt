// Stand-in for the legacy Fabric Crashlytics SDK (not served here): hands each call on to Firebase
// Crashlytics, which is served.
package com.crashlytics.android

import com.google.firebase.crashlytics.FirebaseCrashlytics

object Crashlytics {
    @JvmStatic
    fun logException(throwable: Throwable) = FirebaseCrashlytics.getInstance().recordException(throwable)

    @JvmStatic
    fun log(message: String) = FirebaseCrashlytics.getInstance().log(message)

    @JvmStatic
    fun setString(key: String, value: String) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)
}
