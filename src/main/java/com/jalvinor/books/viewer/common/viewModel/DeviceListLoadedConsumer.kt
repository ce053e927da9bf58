/*
 * Ends loading and installs a new adapter over the loaded replaceable devices, setting
 * contentPosition to their count; e.g. three devices set it to 3.
 */
package com.jalvinor.books.viewer.common.viewModel

import app.viewer.download.DeviceListAdapter
import com.jalvinor.books.viewer.api.AccountApi
import io.reactivex.rxjava3.functions.Consumer

class DeviceListLoadedConsumer(private val viewModel: ReplaceDeviceViewModel) :
    Consumer<AccountApi.ReplaceableDeviceList> {
    override fun accept(it: AccountApi.ReplaceableDeviceList) {
        viewModel.loading.setValue(false)
        viewModel.adapter.set(DeviceListAdapter(it.result))
        viewModel.contentPosition.set(it.result.size)
    }
}
