/*
 * Declares Retrofit calls that list replaceable devices, swap one device for another and register
 * a device by id.
 */
package com.jalvinor.api.service;

import com.jalvinor.api.CommonResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DeviceService {

    @GET("/api/devices/replaceable")
    Call<Object> getReplaceableDeviceList();

    /**
     * Uses PUT with the current device id in the path and the replacement id as a form field.
     */
    @FormUrlEncoded
    @PUT("/api/devices/{device_id}")
    Call<CommonResponse> replaceDevice(@Path("device_id") String deviceId, @Field("new_device_id") String newDeviceId);

    /**
     * Sends no body fields, so the device id travels only in the path.
     */
    @POST("/api/devices/{device_id}")
    Call<DeviceRegisterResponse> registerDevice(@Path("device_id") String deviceId);
}
