/*
 * Serves book page images through two Retrofit services on one streaming base address.
 * StreamService fetches an ImageSet of page metadata, and DownloadService streams each page's
 * bytes. ImageSet lays an optional front cover ahead of the content pages, so getFileName,
 * getImagesAll and getDownloadInfo share one combined index.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.annotations.SerializedName
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.download.DownloadManager
import io.reactivex.rxjava3.core.Single as z_2
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit
import retrofit2.http.GET as f_2
import retrofit2.http.Path as s_2
import retrofit2.http.Query as t_2
import retrofit2.http.Streaming as w_2
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call

object StreamApi : Api("https://download.ebook-store.example/stream/books/") {
    override fun getClientBuilder(): OkHttpClient.Builder {
        // Starts from DownloadManager's builder and adds an OkHttp pool that keeps up to 10 idle
        // connections for 5 minutes.
        return DownloadManager.createClientBuilder().connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
    }

    val streamService: StreamService by createServiceLazy(StreamService::class.java)

    val downloadService: DownloadService by createServiceLazy(DownloadService::class.java)

    interface DownloadService {
        // @Streaming lets Retrofit hand back the body without reading the whole page into memory
        // first.
        @f_2("{book_id}/files")
        @w_2
        fun download(
            @s_2("book_id") bookId: String,
            @t_2("page_num") pageNum: Int,
            @t_2("type") type: String,
            @t_2("quality") comicQuality: String,
            @t_2("device_id") deviceId: String = ViewerUtils.getAppValue()
        ): Call<ResponseBody>

        @f_2("{book_id}/free")
        @w_2
        fun downloadFree(
            @s_2("book_id") bookId: String,
            @t_2("page_num") pageNum: Int,
            @t_2("type") type: String,
            @t_2("quality") comicQuality: String,
            @t_2("device_id") deviceId: String = ViewerUtils.getAppValue()
        ): Call<ResponseBody>
    }

    interface StreamService {
        /**
         * comicQuality comes after the defaulted deviceId, so a call that keeps the default must
         * pass comicQuality by name.
         */
        @f_2("{b_id}/free/metadata")
        fun getFreeBookImageSet(
            @s_2("b_id") bookId: String,
            @t_2("device_id") deviceId: String = ViewerUtils.getAppValue(),
            @t_2("quality") comicQuality: String
        ): z_2<ImageSet>

        @f_2("{b_id}/files/metadata")
        fun getImageSet(
            @s_2("b_id") bookId: String,
            @t_2("device_id") deviceId: String = ViewerUtils.getAppValue(),
            @t_2("quality") comicQuality: String
        ): z_2<ImageSet>
    }

    data class ImageSet(
        @SerializedName("b_id") val bookId: String,
        @SerializedName("front_cover_image") private val coverImage: Image?,
        private val contentImages: List<Image>,
        val lastModified: Date
    ) : Serializable {
        /**
         * With a cover, index 0 is the cover and index 3 is contentImages[2]. Without one, the
         * index maps directly, and an out-of-range index throws.
         */
        fun getFileName(index: Int, withoutCover: Boolean): String =
            if (withoutCover || coverImage == null) contentImages[index].fileName
            else when (index) {
                0 -> coverImage.fileName
                else -> contentImages[index - 1].fileName
            }


        fun getImagesAll(withoutCover: Boolean): List<Image> =
            if (withoutCover || coverImage == null) contentImages else listOf(coverImage) + contentImages

        /**
         * Returns (combined index, index within its group, "cover" or "content"). A cover plus 3
         * pages gives (0,0,cover), (1,0,content), (2,1,content), (3,2,content), matching
         * getFileName's indexing.
         */
        fun getDownloadInfo(withoutCover: Boolean): List<Triple<Int, Int, String>> {
            val images = mutableListOf<Pair<Int, String>>()

            if (!withoutCover && coverImage != null) {
                images += Pair(0, "cover")
            }

            images += contentImages.indices.map { index -> Pair(index, "content") }
            return images.mapIndexed { totalIndex, image ->
                with(image) {
                    Triple(
                        totalIndex,
                        first,
                        second
                    )
                }
            }
        }
    }

    data class Image(val width: Float, val height: Float, val fileName: String) : Serializable
}
