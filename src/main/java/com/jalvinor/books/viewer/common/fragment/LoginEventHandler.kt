/*
 * Reacts to values emitted for LoginFragment2, with eventType choosing how to read them. Type 0
 * expects a ViewState and opens sign-up when an OTP arrives. Type 1 expects a Boolean that shows
 * or dismisses a progress dialog. Any other type expects a login-result ViewState: completed
 * logins and device replacement are announced through RxBus markers, while a MessageState clears
 * stored credentials and shows its message.
 */
package com.jalvinor.books.viewer.common.fragment

import android.content.Intent
import com.bumptech.glide.d_2
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BaseMarker
import com.jalvinor.books.viewer.common.ConcreteMarker
import com.jalvinor.books.viewer.common.activity.ReplaceDeviceActivity
import com.jalvinor.books.viewer.common.activity.SignUpActivity
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.common.viewModel.MessageState
import com.jalvinor.books.viewer.common.viewModel.OtpReceived
import com.jalvinor.books.viewer.common.viewModel.ResultState
import com.jalvinor.books.viewer.common.viewModel.ViewState
import com.jalvinor.books.viewer.reader.DimensionUtils
import com.jalvinor.books.viewer.common.util.MessageBar
import dialog.DialogUtils

class LoginEventHandler(
    private val fragment: LoginFragment2,
    private val eventType: Int
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        with(fragment) {
            if (eventType == 0) {
                // A value that is not a ViewState throws here, and states other than OtpReceived
                // are ignored.
                val state = it as ViewState?
                if (state is OtpReceived) {
                    // The OTP is handed to SignUpActivity with sign_up_show_entry set to false.
                    activityResultLauncher.launch(
                        Intent(
                            requireContext(),
                            SignUpActivity::class.java
                        )
                            .putExtra("sign_up_email_verification_otp", state.otp)
                            .putExtra("sign_up_show_entry", false)
                    )
                }
                return
            }
            if (eventType == 1) {
                if (it as Boolean) {
                    // A dialog that is already showing is kept, so repeated true values never
                    // stack dialogs. False dismisses it and clears the reference.
                    if (loadingDialog == null || loadingDialog!!.isShowing.not()) {
                        loadingDialog = DialogUtils.showProgressDialog(
                            requireContext(),
                            "잠시만 기다려주세요...",
                            48
                        )
                    }
                } else {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
                return
            }
            val context = requireContext()
            // Here the value must be a non-null ViewState, or the cast throws. Unlisted states do
            // nothing.
            when (val state = it as ViewState) {
                ResultState.COMPLETED -> RxBus.postAsync(ConcreteMarker())
                ResultState.REPLACE_DEVICE -> {
                    RxBus.postSticky(BaseMarker())

                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is added only when the fragment's
                    // context is that instance.
                    val app = ViewerUtils.getInstance()
                    val intent = Intent(context, ReplaceDeviceActivity::class.java)
                        .putExtra("book_ids_to_download", null as Array<String>?)
                    if (context === app) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                is MessageState -> {
                    // Credentials are cleared before anything is shown. With a network, a null or
                    // empty message shows nothing; without one, a network error is shown instead.
                    // Both are anchored to the same looked-up view.
                    AuthManager.updateCredentials(null, null, null)
                    if (NetworkUtils.isNetworkAvailable()) state.message
                        ?.takeIf { message -> message.length > 0 }
                        ?.let { message ->
                            MessageBar.show(
                                context,
                                message,
                                DimensionUtils.findView(fragment, 2131362733),
                                null)
                        }
                    else
                        showNetworkError(DimensionUtils.findView(fragment, 2131362733))
                }
                else -> {}
            }
        }
    }

}
