/*
 * Sends a device registration request off the main thread and hands the response to
 * DeviceRegistrationCallback.
 */
package com.jalvinor.books.viewer.common.util

import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.getApiErrorMessage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object DeviceRegistration {

    /**
     * An HTTP response, even a failing one, goes to the callback, which picks success, limit or
     * error. Only a stream error reaches the second lambda, as its API error message.
     */
    @JvmStatic
    fun registerDevice(
        scopeProvider: ScopeProvider,
        onSuccess: () -> Unit,
        onExceedDeviceLimit: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Registers this device with the account; the answer is handled on the main thread
        // while the scope lives.
        AccountApi.userDeviceService.registerDevice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                DeviceRegistrationCallback(onSuccess, onExceedDeviceLimit, CoroutineScope(Dispatchers.Main), onError),
                { onError(it.getApiErrorMessage()) }
            )
    }
}
