package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.main.AppPreferences
import io.reactivex.rxjava3.functions.Action

/** The password login got its tokens: it is recorded, and the device is registered next. */
class LoginSuccessAction(
    private val viewModel: ReplaceDeviceViewModel2,
    private val username: String,
    private val password: String,
) : Action {
    override fun run() {
        AppPreferences.lastLoginMethod = "email"
        RxBus.post(AnalyticsEvents.LogLogin("email"))
        viewModel.startReplace()
    }
}
