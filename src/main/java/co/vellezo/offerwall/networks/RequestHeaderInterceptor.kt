/*
 * Adds SDK parameters to outgoing requests in OkHttp's interceptor chain. Each request first waits
 * briefly for VellezoInternal.params to be initialized. GET requests then get the default and
 * common query parameters appended, plus Accept, install, update, launch time and tracking ID
 * headers added through ApiClient.addSafeHeader. Requests with any other method pass through
 * unchanged.
 */
package co.vellezo.offerwall.networks

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.CorePreferenceManager
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.lumberjack.AOLumberjack
import co.vellezo.offerwall.networks.ApiClient.Companion.addSafeHeader
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * GET API 호출의 query param, Header 에 필수값 넣기
 */
internal class RequestHeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        val originalHttpUrl: HttpUrl = originalRequest.url

        // SDK 파라미터가 준비될 때까지 최대 약 1초 대기
        var loop = 0
        // Polls every 10 ms, and the post-increment lets exactly 100 sleeps run, so this network
        // thread blocks for at most about one second. After that the request proceeds with
        // whatever params exist, even if they never became initialized.
        while (!VellezoInternal.params.initialized && loop++ < 100) {
            Thread.sleep(10)
        }

        if (originalRequest.method == "GET") {
            val urlModified = originalHttpUrl.newBuilder()
            // 기본 파라미터
            for ((key, value) in VellezoInternal.params.defaultQueryParams()) {
                urlModified.addQueryParameter(key, value)
            }
            // 공통 파라미터 추가
            for ((key, value) in VellezoInternal.workDao.commonQueryParams()) {
                // Null common values are skipped. addQueryParameter appends rather than replaces,
                // so a key already in the URL or in both maps appears twice.
                if (value != null) {
                    urlModified.addQueryParameter(key, value)
                }
            }
            requestBuilder.url(urlModified.build())
            addSafeHeader(requestBuilder, "Accept", "application/json")
            
            // First Install Time, Last Update Time, First Launch Time 헤더 추가
            val cacheStore = OfwSdkUtils.cacheStore
            // Missing preference values become empty strings, so all three time headers are always
            // sent, possibly empty. addSafeHeader also blanks a value that holds control or
            // non-ASCII characters.
            val firstInstallTime = cacheStore.getString(CorePreferenceManager.Companion.Field.FIRST_INSTALL_TIME) ?: ""
            val lastUpdateTime = cacheStore.getString(CorePreferenceManager.Companion.Field.LAST_UPDATE_TIME) ?: ""
            val firstLaunchTime = cacheStore.getString(CorePreferenceManager.Companion.Field.FIRST_LAUNCH_TIME) ?: ""
            addSafeHeader(requestBuilder, "X-First-Install-Time", firstInstallTime)
            addSafeHeader(requestBuilder, "X-Last-Update-Time", lastUpdateTime)
            addSafeHeader(requestBuilder, "X-First-Launch-Time", firstLaunchTime)
            
            // Tracking ID 헤더 추가 (Lumberjack이 초기화되지 않은 경우 빈 값)
            val trackingId = AOLumberjack.getInstance()?.trackingId ?: ""
            addSafeHeader(requestBuilder, "X-Tracking-Id", trackingId)

            return chain.proceed(requestBuilder.build())
        } else {
            return chain.proceed(originalRequest)
        }
    }
}
