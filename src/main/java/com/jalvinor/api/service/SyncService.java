/*
 * Declares Retrofit calls that sync reading state. They push and pull a book's last-read position
 * and push annotation chunks, each keyed by user, device and book id.
 */
package com.jalvinor.api.service;

import com.jalvinor.api.CommonResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SyncService {

    /**
     * The position string is sent as given. pullLastPage reads it back for the same user, device
     * and book.
     */
    @FormUrlEncoded
    @POST("/api/sync/push_lastpage")
    Call<CommonResponse> pushLastPage(@Field("user_id") String userId, @Field("device_id") String deviceId, @Field("book_id") String bookId, @Field("format") String format, @Field("position_string") String positionString);

    @GET("/api/sync/pull_lastpage")
    Call<LastPageResponse> pullLastPage(@Query("user_id") String userId, @Query("device_id") String deviceId, @Query("book_id") String bookId);

    /**
     * Returns the raw JSON element, so the caller must parse the result itself.
     */
    @FormUrlEncoded
    @POST("/api/sync/push_scrap_chunks")
    Call<com.google.gson.JsonElement> pushAnnotationChunks(@Field("user_id") String userId, @Field("device_id") String deviceId, @Field("book_id") String bookId, @Field("chunk_data") String chunkData);
}
