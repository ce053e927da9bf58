/*
 * Declares one Retrofit call that fetches the unread notification count.
 */
package com.jalvinor.api.service;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NotificationService {

    @GET("/api/notification/unread_count")
    Call<UnreadCountResponse> getUnreadCount();
}
