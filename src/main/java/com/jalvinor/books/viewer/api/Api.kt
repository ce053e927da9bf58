package com.jalvinor.books.viewer.api

import com.jalvinor.books.viewer.BuildConfig
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.jalvinor.api.ApiManagerCreateServiceLazyClosure
import com.jalvinor.books.viewer.RidibooksApp
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * A server API: its Retrofit instance is built on first use from the client builder, the
 * interceptors, the authenticator and the gson builder that a subclass may override.
 */
abstract class Api(private val baseUrl: String) {

    open val interceptors: List<Interceptor> = emptyList()

    open val authenticator: Authenticator? = null

    open val gsonBuilder: GsonBuilder = defaultGsonBuilder

    open fun getClientBuilder(): OkHttpClient.Builder = getDefaultClientBuilder()

    val retrofit: Retrofit by lazy { buildRetrofit(this, baseUrl) }

    @Suppress("UNCHECKED_CAST")
    fun <T> createServiceLazy(service: Class<T>): Lazy<T> = lazy(ApiManagerCreateServiceLazyClosure(this, service)) as Lazy<T>

    companion object {
        /** The setting that points every API at another server, such as one on this machine. */
        const val SERVER_PROPERTY = "app.api.server"

        /** A new builder each time, so a subclass may change its own. */
        @get:JvmName("newDefaultGsonBuilder")
        val defaultGsonBuilder: GsonBuilder get() = getDefaultGsonBuilder()

        fun getDefaultGsonBuilder(): GsonBuilder =
            GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)

        fun getDefaultClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", RidibooksApp.userAgent).build())
            })

        fun createService(api: Api?, service: Class<*>?): Any = api!!.retrofit.create(service!!)

        fun buildRetrofit(api: Api?, baseUrl: String?): Retrofit {
            val clientBuilder = api!!.getClientBuilder()
            api.interceptors.forEach { clientBuilder.addInterceptor(it) }
            api.authenticator?.let { clientBuilder.authenticator(it) }
            return Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl!!))
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(api.gsonBuilder.create()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }

        /**
         * The URL as it is, or, when the [SERVER_PROPERTY] setting (or BuildConfig.API_SERVER)
         * names a server, that server
         * with the URL's host and path below it ("https://host/a/" -> "<server>/host/a/").
         */
        fun serverUrl(url: String): String {
            val server = (System.getProperty(SERVER_PROPERTY) ?: BuildConfig.API_SERVER)?.trimEnd('/') ?: return url
            return server + "/" + url.substringAfter("://")
        }
    }
}
