package com.jalvinor.books.viewer.common

import android.content.SharedPreferences
import app.crypto.HashUtils

abstract class AppLockPreferences {

    /** The app's preferences, where the passcode hash is kept. */
    val preferences: SharedPreferences by lazy { DependencyProvider(0).invoke() as SharedPreferences }

    var timestamp: Long? = null

    fun storePassword(password: String?) {
        preferences.edit().apply {
            password?.let {
                putString("ridibooks_ap_lock_password_key", ("iqwrbjqipbpgjqprfjwqefjipsdjfa$it" + "iqwrbjqipbpgjqprfjwqefjipsdjfa").md5())
            } ?: remove("ridibooks_ap_lock_password_key")
        }.apply()
    }
}

/** Lower-case hex MD5 of the text, the form the passcode check compares with. */
private fun String.md5(): String = HashUtils.hash(this, "MD5")
