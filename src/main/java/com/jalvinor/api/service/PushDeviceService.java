/*
 * Declares one Retrofit call that registers a device's push token with the server.
 */
package com.jalvinor.api.service;

import com.jalvinor.api.CommonResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushDeviceService {

    /**
     * The platform query is fixed in the path. The device id is sent in a form field named d.
     */
    @FormUrlEncoded
    @POST("/api/push_device/register?platform=Android")
    Call<CommonResponse> registerPushDevice(@Field("d") String deviceId, @Field("device_token") String deviceToken);
}
