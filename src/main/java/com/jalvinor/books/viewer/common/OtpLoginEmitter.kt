package com.jalvinor.books.viewer.common

import android.net.Uri
import com.google.android.gms.internal.measurement.I1_2
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.common.util.SharedCookieStore
import app.library.LibraryRepository
import io.reactivex.rxjava3.core.A_2
import io.reactivex.rxjava3.core.C_2
import io.realm.Realm
import kotlin.text.Regex
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request

class OtpLoginEmitter(
    private val url: String,
    private val action: Int,
) : Realm.Transaction, C_2<Any> {
    /**
     * As a Realm transaction, this clears the saved reading position of the book matching url.
     */
    override fun execute(realm: Realm) {
        LibraryRepository.getInstance().getBookByUrl(realm, url)?.recentLocation = null
    }

    override fun k(emitter: A_2<Any>) {
        when (action) {
            // In action 1, url holds the OTP and is exchanged at the SSO login URL. Redirects are
            // not followed, so the response and its cookies can be inspected; disposing the
            // emitter cancels the call.
            1 -> {
                val cookieStore = SharedCookieStore()
                val httpUrl = ViewerUrls.SSO_LOGIN_URL.toHttpUrlOrNull()!!.newBuilder()
                    .addQueryParameter("otp", url)
                    .addQueryParameter(
                        "device_id",
                        RidibooksApp.getAppValue()
                    )

                val request: OkHttpClient = Api.getDefaultClientBuilder()
                    .followRedirects(false)
                    .cookieJar(JavaNetCookieJar(cookieStore))
                    .build()

                val call = request.newCall(Request.Builder().url(httpUrl.build()).build())

                emitter.setCancellable(CallHolder(call))

                call.enqueue(I1_2(12, cookieStore, emitter))
            }
            else -> {
                val uri = when {
                    // Bookstore hosts need an OTP-authenticated login, so they are not emitted
                    // directly. Any other URL is emitted as is.
                    Regex("(/|\\.|^)bookstore\\.example").containsMatchIn(url) -> null
                    else -> Uri.parse(url)
                }

                uri?.let {
                    emitter.onSuccess(it)
                    return
                }

                // Without an access token, no OTP can be requested, so the emitter fails with an
                // unauthorized error.
                if (!AuthManager.getInstance().hasAccessToken()) {
                    emitter.tryOnError(SsoHandler.UnauthorizedException(IllegalStateException("OAuth2 access token not found.")))
                    return
                }

                AccountApi.getSsoService().requestOtp()
                    .y(OtpResponseObserver(url, emitter))
            }
        }
    }
}
