/*
 * Maps a request failure to a user message: HTTP errors with their status code, network trouble,
 * or unknown.
 */
package com.jalvinor.books.viewer.api

import java.io.IOException
import retrofit2.HttpException

/** The message shown for a failed API request. */
fun Throwable.getApiErrorMessage(): String = when (this) {
    is HttpException -> "서버와 통신 중 오류가 발생했습니다. (${code()})"
    is IOException -> "네트워크 연결 상태를 확인해주세요."
    else -> "알 수 없는 오류가 발생했습니다."
}

/**
 * Needed because both functions would otherwise compile to the same static
 * getApiErrorMessage(Throwable).
 */
@JvmName("apiErrorMessageOf")
fun getApiErrorMessage(e: Throwable): String = e.getApiErrorMessage()
