package com.jalvinor.books.viewer.common.util

import autodispose2.ScopeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.J_2
import kotlinx.coroutines.launch

object DeviceRegistration {

    fun registerDevice(
        scopeProvider: ScopeProvider,
        onSuccess: () -> Unit,
        onExceedDeviceLimit: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Starts a scope that nothing keeps a reference to, so the launched job is never cancelled
        // from here.
        CoroutineScope(J_2.b).launch(
            block = DeviceRegistrationRegisterDeviceClosure(scopeProvider, onSuccess, onExceedDeviceLimit, onError)
        )
    }
}
