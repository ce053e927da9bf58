package com.jalvinor.books.viewer.common.util

import com.navercorp.nid.NaverIdLoginSDK
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.jalvinor.books.viewer.common.DependencyProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Signs out of external login providers; the Google client is only built on first use.
 */
object SocialLoginHelper {

    val app: RidibooksApp = ViewerUtils.getInstance()
    /**
     * Starts true, so a naver logout is attempted unless something clears this flag.
     */
    var loggedIn = true

    val isLoggedIn: Boolean get() = loggedIn

    /** The Google sign-in client (email scope, ID token for the app's web client), built on first use. */
    @Suppress("UNCHECKED_CAST")
    val googleSignInClient: Lazy<GoogleSignInClient> = lazy(DependencyProvider(15)) as Lazy<GoogleSignInClient>

    /** Builds the Google client off the main thread, so the first sign-in does not wait for it. */
    fun initialize() {
        CoroutineScope(Dispatchers.IO).launch { googleSignInClient.value }
    }

    fun logoutProvider(provider: String?) {
        // Unknown or null providers are ignored.
        when (provider) {
            "naver" -> if (loggedIn) {
                NaverIdLoginSDK.logout()
            }

            "google" -> googleSignInClient.value.signOut()
        }
    }
}
