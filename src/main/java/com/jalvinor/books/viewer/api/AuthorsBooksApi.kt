package com.jalvinor.books.viewer.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** Other books of a book's authors (the last page's "more from the author" list). */
object AuthorsBooksApi : OAuth2Api("https://api.viewer.example/") {
    /** Keys as written (camelCase), as the server is asked to send them. */
    override val gsonBuilder: GsonBuilder = defaultGsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)

    interface AuthorsBooksService {
        /**
         * [filter] is already URL-encoded: "order=rating+and+author=<id>+and+adult_option=<option>".
         */
        @GET("v1/books?camel_case=true")
        fun getAuthors(@Query(value = "filter", encoded = true) filter: String): Single<AuthorsResponse>
    }

    val authorsBooksService: AuthorsBooksService by createServiceLazy(AuthorsBooksService::class.java)

    data class AuthorsResponse(val data: AuthorsData) {
        companion object {
            /** The answer used when the request fails: no books. */
            @JvmField
            val EMPTY = AuthorsResponse(AuthorsData(emptyList()))
        }
    }

    data class AuthorsData(val authorBooks: List<ResourceBookApi.ResourceBook?>)
}
