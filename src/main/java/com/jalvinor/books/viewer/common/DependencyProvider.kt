/*
 * Maps an integer kind to a freshly built object or a side effect, so a caller can hold a
 * no-argument factory and get the value by invoking it. Nothing is cached: each invoke runs its
 * branch again, so kinds such as 2, 10, 13, 18 and 25 give a new instance per call. Kinds 1, 6 and
 * 17 run a side effect and return Unit, and kind 3 returns Unit with no side effect. Kind 0
 * supplies the preferences that AppLockPreferences reads lazily.
 */
package com.jalvinor.books.viewer.common

import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager

import auth.TokenClient

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Scope
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.NetworkAvailabilityCallback

import com.jalvinor.books.viewer.main.SnackBarMessage
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar


import java.io.File
import java.util.UUID

// Produces the value selected by kind each time it is invoked. The kinds the shrinker had merged
// in from other modules (title marketing images, profit-book data sources, reader settings) had
// no caller left and are not here.
class DependencyProvider(val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> ViewerUtils.getPreferences()
            1 -> {
                // Passes an empty callback, so nothing is handed back here and the caller gets
                // Unit.
                FreeChargingStation.fetchEncryptedUserIdx {}
                Unit
            }
            2 -> Bundle()
            3 -> Unit
            // Builds a new TokenClient from the default client builder on each call.
            4 -> TokenClient(Api.getDefaultClientBuilder())
            5 -> RidibooksApp.keysetManager.getKeyset("OAuth2TokenStore_keyset")
            6 -> {
                RxBus.post(AnalyticsEvents.LogLogin("email"))
                Unit
            }
            // Uses the system density rather than the app context's resources.
            9 -> Resources.getSystem().displayMetrics.densityDpi
            10 -> UUID.randomUUID().toString()
            11 -> ShelfOperation.loadLocalIdCounter()
            12 -> ViewerUtils.getInstance()
                .getSystemService(ConnectivityManager::class.java)
            13 -> NetworkAvailabilityCallback()
            14 -> CookieManager.getInstance()

            15 -> {
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(Scope("email"))
                    .requestIdToken(ViewerUtils.getInstance().getString(R.string.default_web_client_id))
                    .build()
                GoogleSignIn.getClient(ViewerUtils.getInstance(), options)
            }

            // True on Android 10 (API 29) and later.
            16 -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

            17 -> {
                RxBus.send(
                        SnackBarMessage(
                                message = "숨기기 중 오류가 발생했습니다.다시 시도해주세요.",
                                type = CustomSnackBar.Type.WARNING
                        )
                )
                Unit
            }

            18 -> Handler(Looper.getMainLooper())
            22 -> ViewerUtils.getDefaultBookDir()
                .let { File(it, "reader_settings") }

            23 -> ViewerUtils.getInstance()
                .let { context ->
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                        val packageInfo = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                        // Gives 0 when the install and last update times match, as for an app that
                        // has never been updated; otherwise Long.MAX_VALUE. Without Play services
                        // it is also Long.MAX_VALUE.
                        if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) 0L else Long.MAX_VALUE
                    } else {
                        Long.MAX_VALUE
                    }
                }
            // A new empty list per call, so callers never share it.
            25 -> ArrayList<Any?>()

            // Kind 28 and every unlisted kind, such as 7 or 19, return a new main-looper Handler,
            // the same as kind 18.
            28 -> Handler(Looper.getMainLooper())
            else -> Handler(Looper.getMainLooper())
        }
    }
}
