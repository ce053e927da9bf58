// Stand-in for the Naver login SDK (sign-in service, not served here): there is no Naver account
// on this machine, so a sign-in fails at once and signing out has nothing to clear.
package com.navercorp.nid

import android.content.Context
import com.navercorp.nid.oauth.OAuthLoginCallback

object NaverIdLoginSDK {
    fun authenticate(context: Context, callback: OAuthLoginCallback) =
        callback.onFailure(-1, "Naver login is not available")

    /** The token of the last sign-in: none here. */
    fun getAccessToken(): String? = null

    fun logout() {}
}
