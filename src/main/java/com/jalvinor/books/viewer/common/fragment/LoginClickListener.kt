/*
 * Handles clicks on the LoginFragment2 login screen, with one listener per button and clickType
 * choosing the action. Password login checks the fields, then runs a token request whose outcome
 * goes to LoginSuccessAction or LoginErrorHandler. The find-ID, find-password and sign-up buttons
 * log a select event to RxBus before opening their page or screen. The remaining types hand a
 * provider name to the fragment's selectLoginMethod.
 */
package com.jalvinor.books.viewer.common.fragment

import android.content.Intent
import android.view.View
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.TokenResponseMapper
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.common.activity.SignUpActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.common.viewModel.LoginErrorHandler
import com.jalvinor.books.viewer.common.viewModel.LoginSuccessAction
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.reader.KeyboardUtils
import com.jalvinor.books.viewer.common.util.MessageBar

class LoginClickListener(
    private val fragment: LoginFragment2,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(fragment) {
            // Types 0 to 7 map to fixed actions, and any other value, negative ones included,
            // falls to the last provider. Type 4 does nothing when no last login method is saved,
            // and it is the only type that passes true to selectLoginMethod.
            when (clickType) {
                // login
                0 -> {
                    // The clicked view is force-unwrapped, so this branch needs a non-null view.
                    KeyboardUtils.hideKeyboard(2, view!!)
                    val context = requireContext()
                    // Without a network no field is checked, and the error is anchored to the ID
                    // field.
                    if (NetworkUtils.isNetworkAvailable()) {
                        val id: String? = viewModel.loginId.get()
                        // Each empty field shows a message anchored to its own edit text and
                        // returns before any request is made. The ID is checked first.
                        if (id.isNullOrEmpty()) {
                            MessageBar.show(
                                context,
                                "아이디를 입력해주세요.",
                                binding.firstEditText,
                                null)
                            return
                        }

                        val password: String? = viewModel.password.get()
                        if (password.isNullOrEmpty()) {
                            MessageBar.show(
                                context,
                                "비밀번호를 입력해주세요.",
                                binding.secondEditText,
                                null)
                            return
                        }

                        with(viewModel) {
                            // Loading is switched on before the request. The ID is trimmed, but
                            // the password is sent as typed, along with the device value as
                            // device_id.
                            isLoading.setValue(true)
                            val username = loginId.get()!!.trim()
                            val userPassword = this.password.get()!!
                            // The token response passes through TokenResponseMapper, then
                            // AuthManager's handler, and ignoreElement keeps only completion or
                            // error. autoDispose ties the subscription to the lifetime of
                            // scopeProvider.
                            AuthManager.tokenClient.value
                                .requestPasswordToken(
                                    username,
                                    userPassword,
                                    mapOf("device_id" to ViewerUtils.getAppValue())
                                )
                                .map(TokenResponseMapper)
                                .map(AuthManager.tokenResponseHandler)
                                .ignoreElement()
                                .autoDispose(scopeProvider)
                                .subscribe(
                                    LoginSuccessAction(this, username, userPassword),
                                    LoginErrorHandler(this, 1)
                                )
                        }
                    } else {
                        showNetworkError(binding.firstEditText)
                    }
                }
                // find id
                1 -> {
                    // Select events carry an empty parameter map; only the target string differs
                    // between buttons.
                    val params = ReactBridgeUtils.pairsToWritableMap(*arrayOf<Pair<String, Any>>())
                    RxBus.post(AnalyticsEvents.LogEvent(
                        fragment.screenName,
                        "select",
                        "find_id",
                        params))

                    openWebPage("아이디 찾기", ViewerUrls.FIND_ID_PATH, "find_id")
                }
                // find password
                2 -> {
                    val params = ReactBridgeUtils.pairsToWritableMap(*arrayOf<Pair<String, Any>>())
                    RxBus.post(AnalyticsEvents.LogEvent(
                        fragment.screenName,
                        "select",
                        "find_password",
                        params))

                    openWebPage("비밀번호 찾기", ViewerUrls.FIND_PASSWORD_PATH, "find_password")
                }
                // sign up
                3 -> {
                    val params = ReactBridgeUtils.pairsToWritableMap(*arrayOf<Pair<String, Any>>())
                    RxBus.post(AnalyticsEvents.LogEvent(
                        fragment.screenName,
                        "select",
                        "sign_up",
                        params))

                    // Sign-up goes through activityResultLauncher, so the fragment gets the
                    // screen's result back.
                    activityResultLauncher.launch(
                        Intent(requireContext(), SignUpActivity::class.java)
                    )
                }
                // try login with last method
                4 -> AppPreferences.lastLoginMethod
                    ?.let { selectLoginMethod(it, true) }
                // kakao login
                5 -> selectLoginMethod("kakao", false)
                // naver login
                6 -> selectLoginMethod("naver", false)
                // google login
                7 -> selectLoginMethod("google", false)
                // apple login
                else -> selectLoginMethod("apple", false)
            }
        }
    }
}
