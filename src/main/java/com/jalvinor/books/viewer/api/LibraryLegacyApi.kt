/*
 * Defines Retrofit service interfaces and Gson-mapped response models for the library backend's
 * legacy endpoints. The singleton passes its base URL to Api and exposes two service properties
 * delegated to createServiceLazy. Every endpoint returns an RxJava Single that emits one parsed
 * body or an error.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date

object LibraryLegacyApi : Api("https://library-api.books.example/legacy-items/api/") {
    val validationService by createServiceLazy(ValidationService::class.java)

    interface ValidationService {
        // The request body is a caller-built JsonObject, so its fields are not checked at compile
        // time.
        @POST("account/validate_books")
        fun validateBooks(@Body body: JsonObject): Single<Validation>
    }

    /**
     * Both fields are nullable, so callers must handle a response that carries only a message or
     * neither field.
     */
    data class Validation(
        val validBooks: List<ValidBook>?,
        val message: String?
    ) {
        data class ValidBook(
            @SerializedName("b_id") val id: String,
            val expireDate: Date?
        )
    }

    val purchasedService by createServiceLazy(PurchasedService::class.java)

    interface PurchasedService {
        // Paging uses offset and limit, and every query parameter is required by this signature.
        @GET("purchased-books")
        fun getBooks(
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("service_type") serviceType: String,
            @Query("keyword") keyword: String,
            @Query("order_type") orderType: String,
            @Query("order_by") orderBy: String
        ): Single<Books>

        // Returns only the ids in a group, while getGroupBooks returns a page of full Book entries
        // for the same group.
        @GET("user-books/groups/{group_id}")
        fun getGroupBookIds(
            @Path("group_id") groupId: Int,
            @Query("service_type") serviceType: String
        ): Single<GroupBookIds>

        @GET("purchased-books/groups/{group_id}")
        fun getGroupBooks(
            @Path("group_id") groupId: Int,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("service_type") serviceType: String
        ): Single<Books>

        @GET("library/tabs")
        fun getServiceTypes(
            @Query("platform") platform: String
        ): Single<List<ServiceType>>
    }

    data class Books(
        val totalCount: Int,
        val books: List<Book>?,
        val reason: String?
    )

    /**
     * Gson fills fields reflectively without Kotlin null checks, so a non-null field such as title
     * can still hold null if the JSON omits it.
     */
    data class Book(
        val id: String,
        val title: String,
        val author: String,
        val fileSize: Long,
        val remainTime: String?,
        val isExpired: Boolean,
        val group: Group?,
        val serviceType: String,
        val format: String,
        val isOpen: Boolean,
        val isComic: Boolean,
        @SerializedName("is_available_on_paper") val isAvailableOnPaper: Boolean
    ) {
        /**
         * A case-sensitive exact match, so "Test" yields false.
         */
        val isTest: Boolean
            get() = serviceType == "test"

        /**
         * Checks the id prefix, for example "7541" gives true and "1754" gives false.
         */
        val isKpc: Boolean
            get() = id.startsWith("754")
    }

    data class Group(
        val groupId: Int,
        val groupType: String,
        val groupReferenceId: String,
        val groupTitle: String,
        val count: Int,
        val unit: String
    )

    data class GroupBookIds(
        @SerializedName("books") val bookIds: List<String>
    )

    /**
     * The children field nests further ServiceType entries, forming a tree of tabs.
     */
    data class ServiceType(
        val displayName: String,
        val serviceType: String,
        val children: List<ServiceType>,
        val emptyList: EmptyInfo
    )

    data class EmptyInfo(
        val text: String?,
        val buttonText: String?,
        val buttonUrl: String?
    )
}
