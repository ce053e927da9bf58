/*
 * Declares Retrofit service interfaces for reading progress, book annotations and serial comment
 * counts, along with the data classes that form their request and response bodies. Each service is
 * exposed as a delegated property obtained from createServiceLazy on an OAuth2Api base with a
 * fixed URL. The overridden Gson builder adds a Date serializer, so Date fields in outgoing bodies
 * are written as ISO 8601 text.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.internal.bind.util.ISO8601Utils
import com.jalvinor.books.viewer.ViewerUtils

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.Serializable
import java.lang.reflect.Type
import java.util.Date
import java.util.TimeZone

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

object ReadingDataApi : OAuth2Api("https://reading-data-api.example/") {

    // 기본 gsonBuilder에 Date format(ISO 8601) serialize 지원을 위한 adapter 추가
    override val gsonBuilder: GsonBuilder =
        Api.getDefaultGsonBuilder().registerTypeAdapter(Date::class.java, Iso8601DateFormatAdapter())

    val progressService by createServiceLazy(ProgressService::class.java)
    interface ProgressService {
        @GET("progress/positions/{book_id}")
        fun pull(
            @Path("book_id") bookId: String,
            @Query("device_id") deviceId: String = ViewerUtils.getAppValue()
        ): Single<Progress>

        // Sends a batch of positions for several books, while the overload below sends one book's
        // position with page info; Kotlin picks between them by argument types.
        @POST("progress/positions")
        fun push(@Body requestBody: PushRecentBooksRequests): Completable

        @POST("progress/positions/{book_id}")
        fun push(@Path("book_id") bookId: String, @Body requestBody: PushProgressRequest): Completable
    }
    data class Progress(val position: Position) {
        data class Position(val createdAt: Date, val syncData: PositionSyncData): Serializable
    }
    data class PushProgressRequest(
        val asyncMode: Boolean,
        val syncData: PositionSyncData,
        val pageInfo: PageInfo
    ) {
        data class PageInfo(val current: Int, val total: Int)
    }
    data class PushRecentBooksRequests(
        val asyncMode: Boolean,
        val positions: List<Position>
    )
    /**
     * The properties are var, so callers can change a position in place before it is pushed.
     */
    data class Position(
        var bookId: String,
        var readAt: Int,
        var syncData: SyncData
    )
    data class PositionSyncData(
        val lastPosition: String,
        val format: String
    ) {
        /**
         * Declared in the body rather than the constructor, so it is set when the instance is
         * built and left out of equals, hashCode, toString and copy.
         */
        val deviceId: String = ViewerUtils.getAppValue()
    }
    data class SyncData(
        val format: String
    ) {
        val deviceId: String = ViewerUtils.getAppValue()
    }

    val annotationService by createServiceLazy(AnnotationService::class.java)
    interface AnnotationService {
        @POST("annotations/books/{bookId}")
        fun postAnnotations(
            @Path("bookId") bookId: String,
            @Body requestBody: AnnotationPostBody
        ): Completable

        @GET("annotations/books/{bookId}")
        fun getAnnotations(@Path("bookId") bookId: String): Single<AnnotationGetResponse>
    }
    data class AnnotationPostBody(
        val annotations: List<AnnotationData>
    )
    data class AnnotationGetResponse(
        val annotations: List<AnnotationData>
    )
    data class AnnotationData(
        val id: Long?,
        val format: String,
        val selectedText: String,
        val selectedTextRange: String,
        val location: String,
        val type: String,
        val style: AnnotationStyle?,
        val memo: String?,
        val isDeleted: Boolean,
        val createdAt: Date
    )
    data class AnnotationStyle(
        val color: String,
        val decoration: String
    )

    val commentService by createServiceLazy(CommentService::class.java)
    interface CommentService {
        @GET("serial-comment/{bookId}/count")
        fun getCommentCount(@Path("bookId") bookId: String): Single<CommentCountResponse>
    }
    data class CommentCountResponse(val count: Int)

    class Iso8601DateFormatAdapter: JsonSerializer<Date> {
        /**
         * Formats with milliseconds and the device's current time zone offset, so the output
         * depends on the zone at call time.
         */
        override fun serialize(src: Date?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            return runCatching {
                // A null src makes !! throw, and runCatching turns that, or any formatting
                // failure, into JsonNull instead of an exception.
                JsonPrimitive(ISO8601Utils.format(src!!, true, TimeZone.getDefault()))
            }.getOrElse {
                JsonNull.INSTANCE
            }
        }
    }
}
