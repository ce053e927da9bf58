/*
 * Sorts a device registration response into success, device limit exceeded, or an error message
 * for the user.
 */
package com.jalvinor.books.viewer.common.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.AccountApi.isDeviceRegistered
import com.jalvinor.books.viewer.api.AccountApi.isDeviceRegistrationExceed
import com.jalvinor.books.viewer.api.AccountApi.UserDeviceResponse
import org.json.JSONObject
import functions.ValueConsumer
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class DeviceRegistrationCallback(
    val onSuccess: () -> Unit,
    val onExceedDeviceLimit: () -> Unit,
    scope: CoroutineScope,
    val onError: (String) -> Unit
) : ValueConsumer<Response<UserDeviceResponse>> {

    override fun accept(response: Response<UserDeviceResponse>) {
        // Registered is checked before exceeded, so a response matching both counts as success.
        if (response.isDeviceRegistered()) {
            onSuccess()
        } else if (response.isDeviceRegistrationExceed()) {
            onExceedDeviceLimit()
        } else {
            // A body can only be read once, so it is read here and both uses share the text.
            val data = response.errorBody()?.string()
            // Reads the "message" field of a JSON error body. An unparsable body gives null, and a
            // missing field gives an empty string; either falls through to the generic error.
            val serverMessage = data?.let { runCatching { JSONObject(it).optString("message") }.getOrNull() }
            if (!serverMessage.isNullOrEmpty()) {
                onError(serverMessage)
            } else {
                // Reports the code, status message and raw body, and shows a fixed text ending in
                // the code, for example "(500)".
                val code = response.code()
                val message = response.message()
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("code=$code message=$message json=$data"))
                onError("알 수 없는 오류 ($code)")
            }
        }
    }
}
