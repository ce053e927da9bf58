// Stand-in for the Kakao SDK's errors: the kinds of failure a Kakao call reports, each with its
// cause.
package com.kakao.sdk.common.model

import java.io.Serializable

/**
 * Every error here is a RuntimeException carrying the given message; an ApiError takes its message
 * from its response's msg.
 */
sealed class KakaoSdkError(message: String?) : RuntimeException(message), Serializable

enum class ClientErrorCause { Cancelled, IllegalState, BadParameter, TokenNotFound, NotSupported, Unknown }

class ClientError(val reason: ClientErrorCause, message: String? = null) : KakaoSdkError(message)

enum class AuthErrorCause { InvalidRequest, InvalidClient, InvalidScope, InvalidGrant, Misconfigured, Unauthorized, AccessDenied, ServerError, Unknown }

class AuthError(val statusCode: Int, val reason: AuthErrorCause, message: String? = null) : KakaoSdkError(message)

enum class ApiErrorCause { InternalError, IllegalParams, UnsupportedApi, InvalidToken, Unknown }

data class ApiErrorResponse(val code: Int, val msg: String)

class ApiError(val statusCode: Int, val reason: ApiErrorCause, val response: ApiErrorResponse) : KakaoSdkError(response.msg)
