package com.jalvinor.books.viewer.common.util

import com.navercorp.nid.NaverIdLoginSDK
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.J_2
import kotlinx.coroutines.launch
import signin.GoogleSignInHelper

/**
 * Signs out of external login providers; the Google client is only built on first use.
 */
object SocialLoginHelper {

    val app: RidibooksApp = ViewerUtils.getInstance()
    /**
     * Starts true, so a naver logout is attempted unless something clears this flag.
     */
    var loggedIn = true

    private val googleSignInClient by lazy { GoogleSignInHelper(app) }

    fun initialize() {
        CoroutineScope(J_2.a).launch(block = SocialLoginHelperInitializeClosure())
        CoroutineScope(J_2.a).launch(block = SocialLoginHelperInitializeClosure2())
    }

    fun logoutProvider(provider: String?) {
        // Unknown or null providers are ignored.
        when (provider) {
            "naver" -> if (loggedIn) {
                NaverIdLoginSDK.logout()
            }

            "google" -> googleSignInClient.signOut()
        }
    }
}
