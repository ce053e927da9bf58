/*
 * Post-processes every response. It stores the gap between the X-Server-Time header and the device
 * clock, then reads the whole body as a string. Any reward_types field in that body is cached in
 * RewardTypeRegistry. The interceptor returns a copy of the response with a rebuilt body. Failures
 * in the time step or the JSON step are swallowed, so the response is still returned.
 */
package co.vellezo.offerwall.networks

import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.utils.RewardTypeRegistry
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat

internal class ServerTimeInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        try {
            // For example, a header one minute ahead of the device clock stores a SERVER_TIME_GAP
            // of 60000. A missing or unparseable header leaves the stored gap unchanged.
            val serverTimeHeader = originalResponse.headers["X-Server-Time"]
            if (serverTimeHeader != null) {
                val serverTime = try {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(serverTimeHeader).time
                } catch (e: Exception) {
                    throw e
                }
                // 서버 시간과 기기 시간의 차이 저장
                OfwSdkUtils.preferenceStore.putLongPreference(
                    PreferenceManager.Companion.Field.SERVER_TIME_GAP,
                    serverTime - System.currentTimeMillis()
                )
            }
        } catch (_: Exception) {
        }

        // 응답 본문을 읽기 위해 ResponseBody 처리
        val responseBody = originalResponse.body
        // string() consumes and closes the original body, which is why a new body is built from
        // the same text. A missing body becomes an empty string, and its JSON parse fails
        // silently.
        val bodyString = responseBody?.string() ?: ""
        
        // 응답 본문을 다시 사용할 수 있도록 새로 생성
        val newResponseBody = ResponseBody.create(responseBody?.contentType(), bodyString)
        
        // 응답에 reward_types가 있으면 파싱
        try {
            val json = JSONObject(bodyString)
            if (json.has("reward_types")) {
                // optString returns a JSON array as its text form, so the registry receives a JSON
                // string.
                val rewardTypesJson = json.optString("reward_types", "[]")
                RewardTypeRegistry.rewardTypesJson = rewardTypesJson
            }
        } catch (e: Exception) {
            // JSON 파싱 실패는 무시
        }
        
        return originalResponse.newBuilder().body(newResponseBody).build()
    }
}
