package com.jalvinor.books.viewer.common

import android.webkit.CookieManager
import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.ServiceApi
import com.jalvinor.books.viewer.main.AppPreferences
import io.reactivex.rxjava3.schedulers.Schedulers

/** The feature flags of the service API, kept in the preferences between runs. */
object FeatureFlagLoader {
    var featureFlags: Map<String, Any> = AppPreferences.featureFlagListAsyncStorage

    /** Asks for every flag; [onResult] runs once they are stored. A failed request keeps the flags. */
    fun fetchFeatureFlags(onResult: (() -> Unit)?, onError: ((Throwable) -> Unit)?) {
        ServiceApi.featureFlagService.getFeatureFlagList(ServiceApi.FeatureFlagListRequest(FlagKey.values().map { it.value }))
            .subscribeOn(Schedulers.io())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(FeatureFlagConsumer(onResult)) { onError?.invoke(it) }
    }

    fun getFeatureFlag(key: FlagKey): Any? = featureFlags[key.value]

    val isEnabledOTPMigration: Boolean get() = getFeatureFlag(FlagKey.APP_OTP_MIGRATION) == true

    /** The sign-up funnel id that the sign-up page leaves in the web site's cookies. */
    @get:JvmName("ffidCookieValue")
    val ffidCookie: String? get() = getFfidCookie()

    fun getFfidCookie(): String? =
        CookieManager.getInstance().getCookie(RidibooksApp.baseUrl)
            ?.split(";")
            ?.map { it.trim().split("=", limit = 2) }
            ?.firstOrNull { it.size == 2 && it[0].endsWith("-ffid") }
            ?.get(1)
}
