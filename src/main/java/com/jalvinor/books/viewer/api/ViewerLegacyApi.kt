/*
 * Declares the Retrofit endpoints of the viewer's older API under one base URL: device
 * registration and replacement, last-page and annotation sync, and viewer logging. Each endpoint
 * returns an RxJava Single. Each service is created through createServiceLazy on first read of its
 * property. The nested data classes are the response bodies those calls map into.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.JsonElement as k
import com.jalvinor.books.viewer.api.model.ApiResponse
import io.reactivex.Single as z
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

object ViewerLegacyApi: Api("https://ridibooks.com/api/") {
    /**
     * All device calls target the same devices/{device_id} path, told apart only by GET, POST or
     * PUT.
     */
    interface DeviceService {
        // 단말기의 등록 여부 정보 및 로그인 상태 반환
        @GET("devices/{device_id}")
        fun getRegisteredDevice(@Path("device_id") deviceId: String): z<Any>

        // 단말기를 device id를 서버에 전달하여 등록. 성공 또는 오류에는 오버플로 여부를 반환.
        @POST("devices/{device_id}")
        fun registerDevice(@Path("device_id") deviceId: String): z<DeviceRegisteredStatus>

        // 단말기 교체 시 교체 가능한 단말기 목록 가져오기
        @GET("devices/replaceable")
        fun getReplaceableDeviceList(): z<ReplaceableDeviceList>

        // 교체 가능한 단말기로부터 교체 (PUT)
        @PUT("devices/{device_id}")
        @FormUrlEncoded
        fun replaceDevice(
                @Path("device_id") deviceId: String,
                @Field("new_device_id") newDeviceId: String): z<ApiResponse>
    }

    interface SyncService {
        /**
         * The reading position travels as one opaque string next to its format, form-encoded with
         * the user, device and book ids.
         */
        @POST("sync/push_lastpage")
        @FormUrlEncoded
        fun pushLastPage(@Field("user_id") userId: String,
                         @Field("device_id") deviceId: String,
                         @Field("book_id") bookId: String,
                         @Field("format") format: String,
                         @Field("position_string") positionString: String): z<ApiResponse>

        /**
         * Reads back what pushLastPage stored for that user and book, returned as a LastPage.
         */
        @GET("sync/pull_lastpage")
        fun pullLastPage(
                @Query("user_id") userId: String,
                @Query("device_id") deviceId: String,
                @Query("book_id") bookId: String): z<LastPage>

        /**
         * The response stays a raw JSON element, since no model class is mapped for it.
         */
        @POST("sync/push_scrap_chunks")
        @FormUrlEncoded
        fun pushAnnotationChunks(
                @Field("user_id") userId: String,
                @Field("device_id") deviceId: String,
                @Field("book_id") bookId: String,
                @Field("chunk_data") chunkData: String): z<k>
    }

    interface LogService {
        @POST("viewer_log")
        fun send(@Query("type") kbookId: String, @Body data: Any): z<ApiResponse>
    }

    /**
     * JvmStatic lets Java callers reach deviceService as a static member of ViewerLegacyApi.
     */
    @JvmStatic
    val deviceService by createServiceLazy(DeviceService::class.java)
    /**
     * The getter is renamed so it does not clash on the JVM with the explicit getLogService()
     * below, which would otherwise have the same signature.
     */
    @get:JvmName("logServiceValue")
    val logService by createServiceLazy(LogService::class.java)

    fun getLogService(): LogService = logService
    val syncService by createServiceLazy(SyncService::class.java)

    data class ReplaceableDevice(
            val deviceId: String,
            val deviceNick: String?,
            val regDate: String) {
    }

    /**
     * When isSuccess is false, devices may be null and reason holds the message.
     */
    data class ReplaceableDeviceList(
            val isSuccess: Boolean,
            val devices: List<ReplaceableDevice>?,
            val reason: String?) {
    }

    data class LastPage(val isSuccess: Boolean,
                        val format: String?,
                        val lastPosition: String?,
                        val deviceIdx: Long,
                        val deviceNick: String?,
                        val timestamp: Long,
                        val reason: String?)

    // POST devices/{device_id} 요청에 대한 결과
    data class DeviceRegisteredStatus(
            // 사용자가 로그인 상태인가
            val isLogin: Boolean,
            // 단말기 등록 여부
            @JvmField val isRegistered: Boolean,
            // 오버플로가 발생하였는가
            val isOverflow: Boolean,
            // 오류 (= 미로그인)일 경우 오류 원인
            val reason: String?
    )
}
