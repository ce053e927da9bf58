/*
 * Describes the instant book search endpoint. A Retrofit service, exposed as a delegated property,
 * sends the keyword, result count and highlight markers as query parameters. It returns a Single
 * that emits the parsed response: a list of books whose JSON keys map onto the data-class fields.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit needs the base URL to end with a slash so that the relative path "search" is joined
 * after the host.
 */
object SearchApi : Api("https://search-api." + "bookstore.example" + '/') {
    data class SearchResponse(
        val books: List<SearchBook>
    ) {
        // Keeps the serialized form "Result(...)"
        override fun toString(): String = "Result(books=$books)"
    }

    data class SearchBook(
        @SerializedName("b_id")
        val id: String,
        val title: String,
        val highlightTitle: String,
        val author: String,
        val highlightAuthor: String,
        val publisher: String,
        val highlightPublisher: String,
        @SerializedName("is_adult_only")
        val isAdultOnly: Boolean
    ) {
        // Keeps the serialized form "Book(...)"
        override fun toString(): String =
            "Book(id=$id, title=$title, highlightTitle=$highlightTitle, author=$author, " +
                "highlightAuthor=$highlightAuthor, publisher=$publisher, " +
                "highlightPublisher=$highlightPublisher, isAdultOnly=$isAdultOnly)"
    }

    val instantSearchService by createServiceLazy(InstantSearchService::class.java)

    interface InstantSearchService {
        // The site, where and what parameters are fixed in the path, and the @Query arguments are
        // added after them.
        @GET("search?site=ridi-store&where=book&what=in-app")
        fun search(
            @Query("keyword") keyWord: String,
            @Query("size") size: Int,
            @Query("highlight_pre") highlightPrefix: String,
            @Query("highlight_post") highlightPostfix: String
        ): Single<SearchResponse>
    }
}
