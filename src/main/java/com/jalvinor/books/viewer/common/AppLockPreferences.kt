package com.jalvinor.books.viewer.common

import android.content.SharedPreferences

abstract class AppLockPreferences {

    private val preferences by lazy(DependencyProvider(0))

    var timestamp: Long? = null

    fun storePassword(password: String?) {
        (preferences as SharedPreferences).edit().apply {
            password?.let {
                putString("ridibooks_ap_lock_password_key", ("iqwrbjqipbpgjqprfjwqefjipsdjfa$it" + "iqwrbjqipbpgjqprfjwqefjipsdjfa").md5())
            } ?: remove("ridibooks_ap_lock_password_key")
        }.apply()
    }
}
