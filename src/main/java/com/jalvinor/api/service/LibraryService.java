/*
 * Declares Retrofit calls that page through the user's library, either all of it or one series,
 * and list the service-type tabs for a platform.
 */
package com.jalvinor.api.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LibraryService {

    /**
     * Offset and limit page through results. Retrofit drops a null type or keyword from the query.
     */
    @GET("/api/library")
    Call<LibraryBooksResponse> getBooks(@Query("offset") int offset, @Query("limit") int limit, @Query("service_type") String type, @Query("keyword") String keyword);

    /**
     * The parameter named bookId fills the series_id path segment.
     */
    @GET("/api/library/series/{series_id}")
    Call<LibraryBooksResponse> getSeriesBooks(@Path("series_id") String bookId, @Query("offset") int offset, @Query("limit") int limit, @Query("service_type") String type);

    @GET("/api/library/tabs")
    Call<CloudServiceType[]> getServiceTypes(@Query("platform") String platform);
}
