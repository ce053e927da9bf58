package com.jalvinor.books.viewer.common.viewModel

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.N_2
import androidx.lifecycle.ViewModel
import com.jalvinor.books.viewer.api.AccountApi
import app.viewer.download.DeviceListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.J_2
import kotlinx.coroutines.launch

class ReplaceDeviceViewModel : ViewModel() {
    val deviceSelection: ObservableField<DeviceListAdapter> = ObservableField()
    val selectedDeviceIndex: ObservableInt = ObservableInt()
    val loadingState: N_2 = N_2()
    val loading: N_2 = loadingState
    val errorMessage: N_2 = N_2()
    val errors: N_2 = errorMessage
    val closeSubject = com.android.billingclient.api.a_2.n("create(...)")

    /**
     * No adapter or no selection returns before the loading flag is set.
     */
    fun replaceToSelectedDevice() {
        val adapter = deviceSelection.get()
        val selectedPosition = adapter?.selectedPosition ?: return
        loadingState.j(true)
        val adapterRef = deviceSelection.get()!!
        // The selected position is offset by one from deviceList; position 0 would index -1.
        val device = adapterRef.deviceList[selectedPosition - 1] as AccountApi.UserDevice
        // The scope is created per call, not tied to the ViewModel, so clearing the ViewModel does
        // not cancel it.
        CoroutineScope(J_2.b).launch { replaceUserDevice(device, this@ReplaceDeviceViewModel) }
    }

    public override fun onCleared() {
        closeSubject.onComplete()
    }
}
