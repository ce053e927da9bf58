/*
 * Declares one Retrofit call that asks for the latest version info for a platform, serial number
 * and current version code.
 */
package com.jalvinor.api.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionService {

    @GET("/api/version/latest_version_info")
    Call<Object> getLatestVersionInfo(@Query("platform") String platform, @Query("serial_number") String serialNumber, @Query("current_version_code") int currentVersionCode);
}
