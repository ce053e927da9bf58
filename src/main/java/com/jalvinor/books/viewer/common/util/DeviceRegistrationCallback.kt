package com.jalvinor.books.viewer.common.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.api.AccountApi
import functions.ValueConsumer
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/**
 * The scope argument is not stored or used.
 */
internal class DeviceRegistrationCallback(
    val onSuccess: () -> Unit,
    val onExceedDeviceLimit: () -> Unit,
    scope: CoroutineScope,
    val onError: (String) -> Unit
) : ValueConsumer<Response<DefaultResultBody>> {

    /**
     * Registration success is checked first, then the device-limit case. Any other failure reports
     * the server's error message, or records code, message and body and shows a generic message
     * with the HTTP code.
     */
    override fun accept(response: Response<DefaultResultBody>) {
        with(AccountApi) {
            if (response.isDeviceRegistered) {
                onSuccess()
            } else if (response.isDeviceRegistrationExceed) {
                onExceedDeviceLimit()
            } else {
                response.errorBodyMessage?.let {
                    onError(it)
                } ?: run {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    val code = response.code()
                    val message = response.message()
                    // A body can only be read once; the raw body is the fallback when errorBody is
                    // null.
                    val data = response.errorBody()?.string() ?: response.raw().body()?.string()
                    crashlytics.recordException(IllegalStateException("code=$code message=$message json=$data"))
                    onError("알 수 없는 오류 (${response.code()})")
                }
            }
        }
    }
}
