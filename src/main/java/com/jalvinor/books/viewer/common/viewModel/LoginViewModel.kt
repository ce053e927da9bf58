/*
 * Drives the login screen. The bound id and password fields feed password login, and stored
 * credentials feed token auto-login. Both requests share one observer, which posts its outcome to
 * LiveData on the main thread. loading goes true before each request and false on its response or
 * error, and errorMessage is set only for password login. The latest subscription's Disposable is
 * kept so that onCleared can cancel it.
 */
package com.jalvinor.books.viewer.common.viewModel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.api.callback.ApiCallback
import com.jalvinor.books.viewer.common.AuthManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LoginViewModel : ViewModel() {
    // Controller
    val id = ObservableField<String>()
    val password = ObservableField<String>()

    // Model
    val loading = MutableLiveData<Boolean>()
    val loginResult = MutableLiveData<LoginApiResultType>()
    val errorMessage = MutableLiveData<String>()

    enum class LoginApiResultType {
        SUCCESS, DEVICE_REGISTERED, FAIL, ERROR
    }

    private var disposable: Disposable? = null

    fun autoLogin() {
        // With no auto-login, loading is set false so the screen knows nothing is pending.
        if (!AuthManager.hasAutoLogin()) {
            loading.value = false
        } else {
            // Both saved values are assumed non-null once hasAutoLogin passes; a null here throws.
            val loginId = AuthManager.savedLoginId()!!
            val token = AuthManager.savedToken()!!

            AuthManager.consumeAutoLogin()
            loading.value = true

            StoreLegacyApi.getAccountService().loginWithToken(loginId, token, RidibooksApp.getDeviceId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createLoginObserver(false))
        }
    }

    fun login() {
        loading.value = true

        StoreLegacyApi.getAccountService().loginWithPassword(id.get()!!, password.get()!!, RidibooksApp.getDeviceId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createLoginObserver(true))
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    private fun createLoginObserver(showErrorMessage: Boolean): ApiCallback<Any> {
        return object : ApiCallback<Any>() {
            /**
             * The result is cast to LoginResponse, and any other type throws here.
             */
            override fun onSuccess(result: Any) = handleLoginResponse((result as StoreLegacyApi.LoginResponse))

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Only the latest subscription is stored, so a second login overwrites the earlier
                // Disposable and onCleared disposes just that one.
                disposable = d
            }

            private fun handleLoginResponse(loginResponse: StoreLegacyApi.LoginResponse) {
                loading.value = false

                if (loginResponse.isLogin) {
                    AuthManager.markLoggedIn()
                    if (loginResponse.isDeviceRegistered) {
                        loginResult.value = LoginApiResultType.DEVICE_REGISTERED
                    } else {
                        loginResult.value = LoginApiResultType.SUCCESS
                    }
                } else {
                    // Every rejected login or request error clears the password field, so the user
                    // must type it again.
                    password.set("")
                    if (showErrorMessage) {
                        errorMessage.value = loginResponse.reason
                    }
                    loginResult.value = LoginApiResultType.FAIL
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                password.set("")
                loading.value = false
                if (showErrorMessage) {
                    errorMessage.value = getApiErrorMessage(e)
                }
                loginResult.value = LoginApiResultType.ERROR
            }
        }
    }
}
