/*
 * Drives device replacement through ReplaceDeviceViewModel. The activity asks the account API for
 * replaceable devices and hands the answer to consumers that fill the view model. It mirrors the
 * view model's loading flag, errors and device adapter on the screen. The replace button calls the
 * view model, and a ConcreteMarker posted on RxBus closes the screen.
 */
package com.jalvinor.books.viewer.common.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autodispose2.androidx.lifecycle.scope
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.common.ConcreteMarker
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.common.viewModel.DeviceListErrorConsumer
import com.jalvinor.books.viewer.common.viewModel.DeviceListLoadedConsumer
import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel
import com.jalvinor.books.viewer.main.activity.BaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The account has as many devices as it may: the user picks one of them for this device to
 * replace. The login goes on once the replacement is done.
 */
class ReplaceDeviceActivity : BaseActivity() {
    /** The progress dialog while a request runs. */
    @JvmField
    var binding: Dialog? = null

    /**
     * Fetched on first use through ViewModelProvider, so the same view model outlives a
     * configuration change of this activity.
     */
    val viewModel: ReplaceDeviceViewModel by lazy { ViewModelProvider(this)[ReplaceDeviceViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithInsets(R.layout.activity_replace_device)
        setActionBarTitleOnly("기기 교체")
        // One observer class serves both live values, told apart by its second argument.
        viewModel.loading.observe(this, ReplaceDeviceObserver(this, 0))
        viewModel.errors.observe(this, ReplaceDeviceObserver(this, 1))

        val list = findViewById<RecyclerView>(R.id.device_list)
        list.layoutManager = LinearLayoutManager(this)
        viewModel.deviceSelection.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                // The adapter is swapped each time the selection changes; until the first change
                // the list has none.
                list.adapter = viewModel.deviceSelection.get()
            }
        })
        findViewById<View>(R.id.replace_button).setOnClickListener { viewModel.replaceToSelectedDevice() }

        RxBus.observe(ConcreteMarker::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe { finish() }

        // Set before the request, so loading is already on when an answer or error reaches the
        // consumers.
        viewModel.loading.setValue(true)
        // Both results come back on the main thread and stop when the lifecycle ends.
        AccountApi.userDeviceService.getReplaceableDeviceList()
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(lifecycle.scope())
            .subscribe(DeviceListLoadedConsumer(viewModel), DeviceListErrorConsumer(viewModel))
    }

    companion object {
        @JvmField
        val defaultCode = 0
    }
}
