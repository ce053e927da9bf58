/*
 * Adds bearer-token authentication to the requests of Api subclasses and resends requests the
 * server rejects. The interceptor stamps the token currently held by AuthManager on each outgoing
 * request. When OkHttp asks the authenticator for a retry, it uses a token another thread has
 * already replaced, or else refreshes under a lock. It then resends the original request with the
 * new token, or gives up by returning null.
 */
package com.jalvinor.books.viewer.api

import com.jalvinor.books.viewer.common.AuthManager
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

abstract class OAuth2Api(baseUrl: String) : Api(baseUrl) {

    /**
     * With no stored token the request goes out unchanged, without an Authorization header.
     */
    override val interceptors: List<Interceptor> = listOf(Interceptor { chain ->
        var requestBuilder = chain.request()
        val accessToken = AuthManager.accessToken
        if (accessToken != null) {
            requestBuilder = newRequest(requestBuilder, accessToken)
        }
        chain.proceed(requestBuilder)
    })

    override val authenticator: Authenticator? = Authenticator { _, response ->
        val expiredAccessToken = AuthManager.accessToken

        if (!response.request.hasAccessToken() || expiredAccessToken == null) {
            // If there's no prior access token, we can't authenticate this response.
            return@Authenticator null
        }

        val responseCount = response.getResponseCount()
        // The count includes this response and all prior ones. A third rejected response in a
        // chain gives 3 and stops, so a request is re-sent at most twice.
        if (responseCount >= MAX_RETRY_COUNT) {
            return@Authenticator null
        }

        // Serializes refreshes so concurrent rejections trigger one refresh at a time. The token
        // read before locking counts as the expired one, and a different value inside the lock
        // means another thread already refreshed.
        synchronized(this) {
            val storedAccessToken = AuthManager.accessToken
            // Reuse the stored token if it has changed since this request was sent.
            if (storedAccessToken != null && storedAccessToken != expiredAccessToken) {
                newRequest(response.request, storedAccessToken)
            } else {
                AuthManager.refreshAccessToken()
                val refreshedAccessToken = AuthManager.accessToken
                // If we were able to refresh the token, we create an authenticated request with the updated one.
                if (refreshedAccessToken != null) {
                    newRequest(response.request, refreshedAccessToken)
                } else {
                    null
                }
            }
        }
    }

    companion object {
        private const val PREFIX = "Bearer"

        private const val MAX_RETRY_COUNT = 3

        private fun Response.getResponseCount(): Int = generateSequence(this) { it.priorResponse }.count()

        /**
         * Only headers starting with Bearer count, so requests sent without a token are never
         * retried here.
         */
        private fun Request.hasAccessToken(): Boolean {
            val authHeader = header("Authorization")
            return authHeader != null && authHeader.startsWith(PREFIX)
        }

        /**
         * Overwrites Authorization and appends the token cookie after any existing Cookie value,
         * joined with "; ".
         */
        private fun newRequest(request: Request, accessToken: String): Request {
            return request.newBuilder()
                .header("Authorization", "$PREFIX $accessToken")
                .header("Cookie", listOfNotNull(
                    request.headers["Cookie"],
                    "ridi-at=$accessToken"
                ).joinToString("; "))
                .build()
        }
    }
}
