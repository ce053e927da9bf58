/*
 * Declares Retrofit calls that fetch book metadata, both for owned books, keyed by id, and for
 * sample books, plus the next book in a series.
 */
package com.jalvinor.api.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookService {

    @FormUrlEncoded
    @POST("/api/books/metadata")
    Call<Map<String, BookMetadata>> getBooksMetadata(@Field("payload") com.google.gson.JsonObject books);

    /**
     * The type=json query is fixed in the path, and Retrofit appends the device parameter after
     * it.
     */
    @GET("/api/sample_books/metadata?type=json")
    Call<BookMetadata[]> getSampleBooksMetadata(@Query("device") String device);

    @GET("/api/book/series_next_book")
    Call<SeriesNextBookResponse> getSeriesNextBook(@Query("b_id") String id);
}
