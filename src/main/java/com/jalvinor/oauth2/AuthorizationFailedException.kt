/*
 * Carries an HTTP status and optional error code, using the description as message when present.
 */
package com.jalvinor.oauth2

class AuthorizationFailedException(val httpStatusCode: Int, val errorCode: String? = null, val errorDescription: String? = null) :
    RuntimeException(errorDescription ?: "status=$httpStatusCode errorCode=$errorCode")
