/*
 * Holds the device list and the chosen row for replacing one of the user's registered devices with
 * this one. replaceToSelectedDevice maps the selected row to a device, sets the loading state and
 * calls replaceUserDevice on the IO dispatcher. That function reports back on the main thread: on
 * success it posts a ConcreteMarker on the RxBus, and on failure it sets errorMessage to the
 * store's message or the API error message.
 */
package com.jalvinor.books.viewer.common.viewModel

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvinor.books.viewer.api.AccountApi
import app.viewer.download.DeviceListAdapter
import kotlinx.coroutines.CoroutineScope
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.api.getApiErrorMessage
import com.jalvinor.books.viewer.common.ConcreteMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

class ReplaceDeviceViewModel : ViewModel() {
    val deviceSelection: ObservableField<DeviceListAdapter> = ObservableField()
    val selectedDeviceIndex: ObservableInt = ObservableInt()
    val loadingState: MutableLiveData<Any?> = MutableLiveData()
    val loading: MutableLiveData<Any?> = loadingState
    val errorMessage: MutableLiveData<Any?> = MutableLiveData()
    val errors: MutableLiveData<Any?> = errorMessage
    val closeSubject = io.reactivex.rxjava3.subjects.CompletableSubject.create()

    /** Other names of the device list and of the selected row. */
    val adapter get() = deviceSelection
    val contentPosition get() = selectedDeviceIndex

    fun replaceToSelectedDevice() {
        val adapter = deviceSelection.get()
        // Nothing happens without an adapter or a selection, so loading is never set for a no-op.
        val selectedPosition = adapter?.selectedPosition ?: return
        loadingState.setValue(true)
        val adapterRef = deviceSelection.get()!!
        // Adapter positions run one ahead of deviceList indices: position 1 selects deviceList[0].
        val device = adapterRef.deviceList[selectedPosition - 1] as AccountApi.UserDevice
        CoroutineScope(Dispatchers.IO).launch { replaceUserDevice(device, this@ReplaceDeviceViewModel) }
    }

    public override fun onCleared() {
        // Completing closeSubject ends anything scoped to it when the view model is cleared.
        closeSubject.onComplete()
    }
}

/**
 * Puts this device in the place of the chosen one. Done, the login goes on (the login screens
 * close on the marker); refused, the store's reason is shown.
 */
private suspend fun replaceUserDevice(device: AccountApi.UserDevice, viewModel: ReplaceDeviceViewModel) {
    // The error is captured rather than thrown so that success and failure are both reported in
    // the single main-thread block below.
    val error = try {
        AccountApi.userDeviceService.replaceDevice(device.idx, AccountApi.UpdateDeviceCreateRequest()).await()
        null
    } catch (e: Throwable) {
        e
    }
    // LiveData.setValue must run on the main thread, so the result is handed back there.
    withContext(Dispatchers.Main) {
        viewModel.loadingState.setValue(false)
        if (error == null) {
            RxBus.post(ConcreteMarker())
        } else {
            viewModel.errorMessage.setValue(StoreLegacyApi.deserializeError(error)?.message ?: error.getApiErrorMessage())
        }
    }
}
