/*
 * Declares three Retrofit services under the app's base URL plus /api/: the next book in a series,
 * push device registration, and a book's review count. Each service is exposed by a getter that
 * reads the value of a holder built by createServiceLazy. Every call returns an RxJava Single.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.annotations.SerializedName
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.response.SimpleResponse
import io.reactivex.rxjava3.core.Single as z_2
import retrofit2.http.Field as c_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2
import retrofit2.http.Path as s_2
import retrofit2.http.Query as t_2

object StoreLegacyNoAuthApi : Api("${RidibooksApp.baseUrl}/api/") {
    private val bookServiceLazy = createServiceLazy(BookService::class.java)
    val bookService get() = bookServiceLazy.value

    private val pushDeviceServiceLazy = createServiceLazy(PushDeviceService::class.java)
    val pushDeviceService get() = pushDeviceServiceLazy.value

    private val reviewServiceLazy = createServiceLazy(ReviewService::class.java)
    val reviewService get() = reviewServiceLazy.value

    /**
     * Both canonical and its url are nullable, so callers must handle either one being absent.
     */
    data class SeriesNextBook(
        val canonical: Canonical?
    ) {
        data class Canonical(
            val url: String?
        )
    }

    interface BookService {
        @f_2("book/series_next_book")
        fun getSeriesNextBook(
            @t_2("b_id") bookId: String,
        ): z_2<SeriesNextBook>
    }

    interface PushDeviceService {
        /**
         * Form-encoded POST: d and device_token go in the body, while platform is a query
         * parameter. Because platform defaults to "Android", Kotlin callers usually pass only two
         * arguments.
         */
        @e_2
        @o_2("push_device/register")
        fun registerPushDevice(
            @c_2("d") deviceId: String,
            @c_2("device_token") token: String,
            @t_2("platform") platform: String = "Android",
        ): z_2<SimpleResponse>
    }

    /**
     * JSON success maps to isSuccess. Gson leaves count at 0 when the field is missing.
     */
    data class ReviewCount(
        @SerializedName("success")
        val isSuccess: Boolean,
        val count: Int,
        val message: String?
    )

    interface ReviewService {
        @f_2("v2/review/{book_id}/count")
        fun getReviewCount(
            @s_2("book_id") bookId: String
        ): z_2<ReviewCount>
    }
}
