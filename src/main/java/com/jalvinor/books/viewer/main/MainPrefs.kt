package com.jalvinor.books.viewer.main

/** App settings under the names the passcode screen reads them by. */
object MainPrefs {
    /** The passcode may be entered by fingerprint: the biometric unlock setting. */
    @JvmStatic
    fun isFingerprintEnabledAsPasscode(): Boolean = AppPreferences.isBiometricUnlockEnabled
}
