/*
 * Declares the Retrofit endpoints of the download host: streamed book file downloads returned as
 * raw calls, and DRM metadata lookups returned as RxJava singles. Both services come from property
 * delegates supplied by the inherited base, and share the HTTP client builder taken from the
 * download manager. Paid and free books follow parallel paths whose URLs differ only by a trailing
 * /free segment.
 */
package com.jalvinor.books.viewer.api

import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.download.DownloadManager

import io.reactivex.rxjava3.core.Single as z_2

import retrofit2.http.GET as f_2
import retrofit2.http.Path as s_2
import retrofit2.http.Query as t_2
import retrofit2.http.Streaming as w_2

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Call

object DownloadApi : OAuth2Api("https://download.viewer-store.example/") {
    /**
     * Supplies the OkHttp builder from DownloadManager, so its settings apply to both services
     * below.
     */
    override fun getClientBuilder(): OkHttpClient.Builder {
        return DownloadManager.createHttpClientBuilder()
    }

    val downloadService: DownloadService by createServiceLazy(DownloadService::class.java)
    val metadataService: MetadataService by createServiceLazy(MetadataService::class.java)

    interface DownloadService {
        // @Streaming leaves the body unbuffered so large book files can be read incrementally; the
        // device query defaults to AndroidTab on tablets and Android otherwise.
        @w_2
        @f_2("books/{book_id}")
        fun download(
            @s_2("book_id") bookId: String,
            @t_2("device_id") deviceId: String = ViewerUtils.getAppValue(),
            @t_2("device") device: String = if (ViewerUtils.isTabletDevice()) "AndroidTab" else "Android",
        ): Call<ResponseBody>

        @w_2
        @f_2("books/{book_id}/free")
        fun downloadFree(
            @s_2("book_id") bookId: String,
            @t_2("device_id") deviceId: String = ViewerUtils.getAppValue(),
            @t_2("device") device: String = if (ViewerUtils.isTabletDevice()) "AndroidTab" else "Android",
        ): Call<ResponseBody>
    }

    interface MetadataService {
        @f_2("books/drm/{book_id}")
        fun getMetadata(@s_2("book_id") bookId: String, @t_2("isStream") isStream: Boolean): z_2<DrmMetadata>

        @f_2("books/drm/{book_id}/free")
        fun getFreeBookMetadata(@s_2("book_id") bookId: String, @t_2("isStream") isStream: Boolean): z_2<DrmMetadata>
    }

    /**
     * metadata is nullable, so callers must handle a response that carries no content details.
     */
    data class DrmMetadata(
        val drmType: String,
        val drmVer: Double,
        val metadata: ContentMetadata?,
    )

    data class ContentMetadata(
        val expDate: String,
        val extraFlags: Int,
        val format: String,
        val formatVersion: String,
        val serviceType: String,
        val tid: String,
    )
}
