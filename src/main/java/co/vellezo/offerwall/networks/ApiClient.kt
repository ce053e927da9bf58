package co.vellezo.offerwall.networks

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal class ApiClient {
    companion object {
        val client: OkHttpClient = run {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }
            val clientBuilder = OkHttpClient().newBuilder()
                .addInterceptor(RequestHeaderInterceptor())
                .addInterceptor(ServerTimeInterceptor())

            clientBuilder.apply {
                connectTimeout(10, TimeUnit.SECONDS)
                writeTimeout(10, TimeUnit.SECONDS)
                readTimeout(10, TimeUnit.SECONDS)
            }
            clientBuilder.build()
        }

        /**
         * 헤더 값에 허용되는 문자(탭, 0x20~0x7E)만 사용되는지 체크하는 함수
         * @param value 체크할 문자열
         * @return 허용되는 문자만 사용되면 true, 그렇지 않으면 false
         */
        private fun isValidHeaderValue(value: String): Boolean {
            for (char in value) {
                if (char != '\t' &&
                    (char <= '\u001F' || char >= '\u007F')) {
                    return false
                }
            }
            return true
        }

        /**
         * Request.Builder에 안전하게 헤더를 추가하는 함수
         * 허용되지 않는 문자가 포함된 값은 빈 문자열로 대체
         * @param builder Request.Builder 인스턴스
         * @param name 헤더 이름
         * @param value 헤더 값
         */
        fun addSafeHeader(builder: Request.Builder, name: String, value: String) {
            if (!isValidHeaderValue(value)) {
                builder.addHeader(name, "")
            } else {
                builder.addHeader(name, value)
            }
        }

        /**
         * Create service api and attach `base url`(host url)
         *
         * @param serviceClass
         * @param baseUrl
         * @return api service interface
         */
        fun create(serviceClass: Class<*>, baseUrl: String): Any {
            val gson: Gson = GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setPrettyPrinting()
                .create()
            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(client)
                .build()
                .create(serviceClass)
        }
    }
}
