/*
 * Describes the latest-version lookup. VersionService puts the platform in the path and sends the
 * serial number and current version code as query parameters. It emits a VersionInfo that can also
 * build a display string.
 */
package com.jalvinor.books.viewer.api

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.io.Serializable

object ViewerApi : Api("https://viewer-api.bookstore.example/") {
    /**
     * Implements Serializable so instances can be written with Java serialization.
     */
    data class VersionInfo(
        val versionName: String,
        val versionCode: Int,
        val description: String,
        val updateUrl: String
    ) : Serializable {
        /**
         * Computed on each read; for example, versionName "2.1" and versionCode 45 give "2.1
         * (45)".
         */
        val versionDisplayString: String
            get() = "$versionName ($versionCode)"
    }

    val versionService by createServiceLazy(VersionService::class.java)

    interface VersionService {
        @GET("app/versions/{platform}")
        fun getLatestVersionInfo(
            @Path("platform") platform: String,
            @Query("serial_number") serialNumber: String,
            @Query("current_version_code") currentVersionCode: Int
        ): Single<VersionInfo>
    }
}
