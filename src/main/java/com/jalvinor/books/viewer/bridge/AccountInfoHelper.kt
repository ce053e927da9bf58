/*
 * Builds the account map for the React side: when logged in, a writable map of subject, user index
 * and access token, otherwise null.
 */
package com.jalvinor.books.viewer.bridge

import com.facebook.react.bridge.WritableNativeMap
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.AuthManager

class AccountInfoHelper {
    companion object {
        @JvmStatic
        fun createAccountMap() =
            if (AuthManager.isLoggedIn()) {
                // Each !! throws if AuthManager reports a login but returns a null value.
                ReactBridgeUtils.pairsToWritableMap(
                    "id" to AuthManager.getSubject()!!,
                    "idx" to AuthManager.getUserIdx()!!,
                    "accessToken" to AuthManager.getAccessToken()!!
                )
            } else null
    }

}
