/*
 * Declares Retrofit calls that fetch a book's expiry date and the book ids the user holds in a
 * series.
 */
package com.jalvinor.api.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserBookService {
    @GET("/api/user_book/expire_date")
    Call<Map<String, Object>> getExpireDate(@Query("device_id") String deviceId, @Query("b_id") String bookId);

    /**
     * The service type goes in the query, while the series id fills the path.
     */
    @GET("/api/user_book/series/{series_id}")
    Call<SeriesBookIdsResponse> getSeriesBookIds(@Path("series_id") String seriesId, @Query("service_type") String type);
}
