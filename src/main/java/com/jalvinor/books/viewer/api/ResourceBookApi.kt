/*
 * Fetches one book's metadata over HTTP and maps the JSON into Kotlin data classes. The service
 * interface returns a single-value reactive result wrapping BooksResponse, whose nesting data.book
 * mirrors the response body. ResourceBook adds computed properties so callers don't repeat null
 * checks on serial, style and categories.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerDefaults
import io.reactivex.rxjava3.core.Single as z_2
import retrofit2.http.GET
import retrofit2.http.Path
import java.util.Date

object ResourceBookApi : OAuth2Api("https://api.viewer.example/") {
    init {
        // Read only for their class-initialization side effects
        RidibooksApp.baseUrl
        ViewerDefaults.config
    }


    /**
     * IDENTITY naming means JSON keys must match property names exactly, so the camel_case=true
     * query below is what lets keys like bookId bind.
     */
    override val gsonBuilder: GsonBuilder = defaultGsonBuilder
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)

    interface ResourceBookService {
        @GET("v1/books/{bookId}?camel_case=true")
        fun getBooks(@Path("bookId") bookId: String): z_2<BooksResponse>
    }

    val resourceBookService: ResourceBookService by createServiceLazy(ResourceBookService::class.java)

    data class BooksResponse(
        val data: BooksData
    )

    data class BooksData(
        val book: ResourceBook
    )

    data class ResourceBook(
        val bookId: String,
        val title: String,
        val webTitle: String,
        val adultsOnly: Boolean,
        val authors: List<Author>,
        val ratings: List<Rating>,
        val cover: Cover?,
        val serial: Serial?,
        val categories: List<Category>,
        val extraBookMetadata: ExtraBookMetadata?,
        val style: Style?
    ) {
        // Series books resolve to their serial: a serial with serialId "s1" gives "s1", while a
        // null serial falls back to bookId.
        val delegateId: String
            get() = serial?.serialId ?: bookId

        val displayAuthorNames: String
            get() = authors.joinToString(", ") { it.name }

        // A null style or any other layout string gives false.
        val isSingleBook: Boolean
            get() = style?.layout == "default-ebook"

        // An empty category list gives false; one category flagged "Y" is enough for true.
        val isUseSeries: Boolean
            get() = categories.any { it.isUseSeries }
    }

    data class Author(
        val authorId: Int?,
        val name: String,
        val role: String?
    )

    data class Rating(
        val rating: Int,
        val count: Int
    )

    data class Cover(
        val small: String,
        val large: String,
        val xxlarge: String
    )

    data class Serial(
        val serialId: String,
        val title: String,
        val cover: Cover,
        val waitForFree: WaitForFree?
    )

    data class Category(
        val categoryId: Int,
        val priority: Int?,
        val name: String,
        val useSeries: String
    ) {
        /**
         * The comparison is exact and case-sensitive, so "y" or "N" both give false.
         */
        val isUseSeries: Boolean
            get() = useSeries == "Y"
    }

    data class WaitForFree(
        val closingDate: Date,
        val intervalHours: Int,
        val lastRestrictedEpisodes: Int,
        val nextAvailableDate: Date?,
        val openingDate: Date,
        val rentalDays: Int,
        val rentalVolumeval: Int
    )

    data class ExtraBookMetadata(
        val mappedCategory: MappedCategory
    )

    data class MappedCategory(
        val categoryId: Int,
        val text: String
    )

    data class Style(
        val layout: String
    )

}
