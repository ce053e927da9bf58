/*
 * Declares Retrofit calls that read, set and remove the user's rating for a book and fetch its
 * review count.
 */
package com.jalvinor.api.service;

import com.jalvinor.api.CommonResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReviewService {
    /**
     * GET, POST and DELETE share this rating path, and the HTTP method alone picks read, set or
     * remove.
     */
    @GET("/api/v2/review/{book_id}/rating")
    Call<UserRatingResponse> getUserRating(@Path("book_id") String bookId);

    @FormUrlEncoded
    @POST("/api/v2/review/{book_id}/rating")
    Call<CommonResponse> registerRating(@Path("book_id") String bookId, @Field("rating") int rating);

    @DELETE("/api/v2/review/{book_id}/rating")
    Call<CommonResponse> unregisterRating(@Path("book_id") String bookId);

    @GET("/api/v2/review/{book_id}/count")
    Call<ReviewCountResponse> getReviewCount(@Path("book_id") String bookId);
}
