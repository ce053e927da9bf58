/*
 * Turns an OkHttp token response into a TokenResponse inside an Rx chain, closing the response
 * when done.
 */
package com.jalvinor.books.viewer.common

import auth.TokenResponse
import com.jalvinor.oauth2.AuthorizationFailedException
import io.reactivex.rxjava3.functions.Function
import okhttp3.Response
import org.json.JSONObject

/**
 * Reads the token endpoint's answer: the tokens of a success, or an [AuthorizationFailedException]
 * with the OAuth2 error of a refusal.
 */
object TokenResponseMapper : Function<Response, TokenResponse> {
    override fun apply(response: Response): TokenResponse = response.use {
        // A missing or non-JSON body becomes an empty object, so it fails below with null error
        // fields.
        val json = runCatching { JSONObject(it.body!!.string()) }.getOrElse { JSONObject() }
        // Even a 2xx answer fails when it carries no access_token.
        if (!it.isSuccessful || !json.has("access_token")) {
            throw AuthorizationFailedException(
                it.code,
                json.optString("error").takeIf(String::isNotEmpty),
                json.optString("error_description").takeIf(String::isNotEmpty),
            )
        }
        // An empty refresh_token or scope is passed as null.
        TokenResponse(
            json.getString("access_token"),
            json.optString("refresh_token").takeIf(String::isNotEmpty),
            json.optString("scope").takeIf(String::isNotEmpty),
        )
    }
}
