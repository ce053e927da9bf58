/*
 * Serves as an RxJava Single source whose work depends on action. For action 1 it sends the
 * one-time password to the SSO login endpoint over OkHttp and copies the cookies the response set
 * into the shared web cookie manager. Any other action decides whether the address needs signing
 * in and, if so, fetches a fresh password from the account API. Disposing the Single reaches the
 * OkHttp call through setCancellable or the API subscription through setDisposable. Errors go
 * through tryOnError, so a failure arriving after disposal is dropped rather than reported as
 * undeliverable.
 */
package com.jalvinor.books.viewer.common

import android.net.Uri
import com.jalvinor.books.viewer.common.util.SharedCookieManager
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.common.util.SharedCookieStore
import io.reactivex.rxjava3.core.SingleEmitter as A_2
import io.reactivex.rxjava3.core.SingleOnSubscribe as C_2
import kotlin.text.Regex
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * One-time-password logins. Action 1 trades the one-time password [url] for the session cookies
 * of the web pages (emits true); any other action emits the address that opens [url] signed in
 * (the SSO login address with a fresh one-time password, or [url] itself when it needs none).
 */
class OtpLoginEmitter(
    private val url: String,
    private val action: Int,
) : C_2<Any> {

    override fun subscribe(emitter: A_2<Any>) {
        when (action) {
            1 -> {
                // The cookie jar below hands response cookies to this store; its domainCookies are
                // read once the response arrives.
                val cookieStore = SharedCookieStore()
                // Here url carries the one-time password itself, sent with the app's device id.
                // The !! fails if the login constant is not a valid http(s) address.
                val httpUrl = ViewerUrls.SSO_LOGIN_URL.toHttpUrlOrNull()!!.newBuilder()
                    .addQueryParameter("otp", url)
                    .addQueryParameter(
                        "device_id",
                        RidibooksApp.getAppValue()
                    )

                // With redirects off, the 3xx answer reaches onResponse instead of being followed,
                // which is why isRedirect counts as success below.
                val request: OkHttpClient = Api.getDefaultClientBuilder()
                    .followRedirects(false)
                    .cookieJar(JavaNetCookieJar(cookieStore))
                    .build()

                val call = request.newCall(Request.Builder().url(httpUrl.build()).build())

                // Disposal cancels the call; onFailure then gets an IOException that tryOnError
                // drops because the emitter is already disposed.
                emitter.setCancellable { call.cancel() }

                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        emitter.tryOnError(e)
                    }

                    // A redirect is the normal answer; the cookies it set go to the web views.
                    override fun onResponse(call: Call, response: Response) {
                        // use is inline, so the return leaves onResponse and the response is
                        // closed on both paths before any cookies are copied.
                        response.use {
                            if (!it.isSuccessful && !it.isRedirect) {
                                emitter.tryOnError(IOException("OTP login failed: HTTP ${it.code}"))
                                return
                            }
                        }
                        val cookieManager = SharedCookieManager.getCookieManager()
                        for ((host, cookies) in cookieStore.domainCookies) {
                            cookies.forEach { cookieManager.setCookie("https://$host", it) }
                        }
                        // Runs before onSuccess so the sync is issued before subscribers react.
                        SharedCookieManager.syncCookies()
                        emitter.onSuccess(true)
                    }
                })
            }
            else -> {
                val uri = when {
                    Regex("(/|\\.|^)bookstore\\.example").containsMatchIn(url) -> null
                    else -> Uri.parse(url)
                }

                uri?.let {
                    emitter.onSuccess(it)
                    return
                }

                // Checked before the API call, so without a token no request is made and the error
                // wraps an IllegalStateException.
                if (!AuthManager.getInstance().hasAccessToken()) {
                    emitter.tryOnError(SsoHandler.UnauthorizedException(IllegalStateException("OAuth2 access token not found.")))
                    return
                }

                AccountApi.ssoService.requestOtp()
                    .subscribe(object : SingleObserver<AccountApi.OtpResponse> {
                        override fun onSubscribe(d: Disposable) {
                            // Links disposal of this Single to the OTP request.
                            emitter.setDisposable(d)
                        }

                        override fun onSuccess(response: AccountApi.OtpResponse) {
                            emitter.onSuccess(
                                Uri.parse(ViewerUrls.SSO_LOGIN_URL).buildUpon()
                                    .appendQueryParameter("otp", response.otp)
                                    .appendQueryParameter("return_url", url)
                                    .build()
                            )
                        }

                        // A refused token means the user must sign in again.
                        override fun onError(e: Throwable) {
                            // Only an HTTP 401 from Retrofit is wrapped; other status codes and
                            // network errors pass through unchanged.
                            val refused = e is retrofit2.HttpException && e.code() == 401
                            emitter.tryOnError(if (refused) SsoHandler.UnauthorizedException(e) else e)
                        }
                    })
            }
        }
    }
}
