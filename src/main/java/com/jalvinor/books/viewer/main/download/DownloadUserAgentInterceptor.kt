/*
 * Sets the app's User-Agent on every outgoing request and, when an access token exists, adds it as
 * a header, replacing any value already set; without a token none is sent.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.AuthManager
import okhttp3.Interceptor
import okhttp3.Response

class DownloadUserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .newBuilder()
            .header("User-Agent", RidibooksApp.userAgent)
        AuthManager.getAccessToken()?.let { accessToken ->
            request.header("ridi-at", accessToken)
        }
        return chain.proceed(request.build())
    }
}
