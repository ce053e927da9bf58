/*
 * Fetches book metadata from a catalog server through Retrofit services and keeps recently seen
 * entries in an in-memory LRU cache keyed by book id. The cached lookup splits the requested ids
 * into hits and misses, counts both on a performance trace, and then asks the server only for the
 * misses, sent as one comma-joined form field. Results come back as RxJava Singles. Each network
 * call is subscribed inside Single.create with setDisposable, so disposing the returned Single
 * also disposes the inner request. Metadata is a Gson-mapped tree of nested data classes.
 */
package com.jalvinor.books.viewer.api

import android.util.LruCache
import com.google.firebase.perf.FirebasePerformance
import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.Date

object BookApi : Api("https://catalog-api.example/") {

    /**
     * Capacity counts entries, because the LruCache below does not override sizeOf, so each cached
     * Metadata counts as one.
     */
    private const val METADATA_CACHE_SIZE = 3000

    /**
     * Both services are delegated properties obtained through createServiceLazy.
     */
    val metadataService: MetadataService by createServiceLazy(MetadataService::class.java)
    val groupService: GroupService by createServiceLazy(GroupService::class.java)

    /**
     * Always goes to the server and skips metadataCache. Success and failure go to the closure
     * objects, which get the outer emitter.
     */
    fun getMetadataWithoutCache(bookId: String): Single<List<Metadata>> {
        return Single.create<List<Metadata>> { emitter ->
            emitter.setDisposable(
                metadataService.getMetadatas(bookId)
                    .subscribe(
                        BookApiGetMetadataWithoutCacheClosure1x1(emitter),
                        BookApiGetMetadataWithoutCacheClosure1x2(emitter)
                    )
            )
        }
    }

    /**
     * Reuses the batch path with a one-element list, and the mapping closure turns the resulting
     * list into a single Metadata.
     */
    fun getMetadataWithCache(bookId: String): Single<Metadata> {
        return getMetadatasWithCache(listOf(bookId)).map(BookApiGetMetadataWithCacheClosure)
    }

    fun getMetadatasWithCache(bookIds: List<String>): Single<List<Metadata>> {
        // LinkedHashMap keeps the caller's id order and holds null for each miss. Repeated ids
        // fold into one key, but each repeat is still appended to notCachedBookIds, so ["a","a"]
        // with no hits sends "a,a".
        val cachedMetadataResultMap = LinkedHashMap<String, Metadata?>()
        val notCachedBookIds = ArrayList<String>()

        // The trace covers only the cache lookups. It is stopped before any network request
        // starts.
        var trace = FirebasePerformance.getInstance().newTrace("book_metadata_trace")
        trace.start()

        for (bookId in bookIds) {
            val metadata = metadataCache[bookId]
            cachedMetadataResultMap[bookId] = metadata
            if (metadata != null) {
                trace.incrementMetric("cache_hit", 1)
            } else {
                trace.incrementMetric("cache_miss", 1)
                notCachedBookIds.add(bookId)
            }
        }

        trace.stop()

        // An empty bookIds list also lands here and yields an empty list without a request. The !!
        // holds because reaching this branch means every entry was a hit.
        return if (notCachedBookIds.isEmpty()) {
            Single.just(cachedMetadataResultMap.map { it.value!! })
        } else {
            // Only the ids missing from the cache are requested from the server
            Single.create<List<Metadata>> { emitter ->
                emitter.setDisposable(
                    metadataService.getMetadatas(notCachedBookIds.joinToString(","))
                        .subscribe(
                            BookApiGetMetadatasWithCacheClosure3x1(
                                emitter,
                                cachedMetadataResultMap
                            ),
                            BookApiGetMetadatasWithCacheClosure3x2(emitter)
                        )
                )
            }
        }
    }

    interface MetadataService {
        @POST("books")
        @FormUrlEncoded
        fun getMetadatas(@Field("b_ids") bookIds: String): Single<List<Metadata>>

        companion object {
            const val MAX_BOOK_ID_COUNT_PER_REQUEST = 100
        }
    }

    interface GroupService {
        @GET("books/{book_id}/groups/same-books")
        fun getSameBooks(@Path("book_id") bookId: String): Single<SameBooksResponse>
    }

    data class SameBooksResponse(
        val sameBookIds: List<String>,
    )

    /**
     * Gson reads the JSON "id" into bookId. The nullable fields may be absent from a response.
     */
    data class Metadata(
        @SerializedName("id") val bookId: String,
        val title: Title,
        val authors: List<Author>,
        val categories: List<Category>,
        val priceInfo: PriceInfo?,
        val file: File,
        val series: Series?,
        val property: Property,
        val support: Map<String, Boolean>,
        val isDeleted: Boolean,
        val publish: PublishDate?,
        val serialThumbnail: SerialThumbnail?
    ) {
        /**
         * Joins author names in list order, so authors "A" and "B" give "A, B" and no authors give
         * "".
         */
        val authorString: String
            get() = authors.joinToString(", ") { it.name }

        /**
         * Variant sizes are treated as kibibytes. With variants ("hd",200) and
         * ("recommended",150), "sd" finds no match and falls back to 150, returning 153600. If
         * neither a match nor "recommended" exists, the result is 0.
         */
        fun getFileSize(comicQuality: String): Long {
            val sizeInKibiBytes = file.variants.firstOrNull { it.quality == comicQuality }?.size
                ?: file.variants.firstOrNull { it.quality == "recommended" }?.size
                    ?: 0
            return sizeInKibiBytes * 1024
        }

        data class Title(val main: String, val sub: String?, val prefix: String?)

        data class Author(
            val id: Int?,
            val name: String,
            val role: String,
        )

        data class Category(
            val id: Int,
            val name: String,
            val ancestorIds: List<Int>,
            val subGenre: String?,
            val isSeriesCategory: Boolean,
        )

        data class PriceInfo(
            val buy: BuyPrice?,
            val rent: RentPrice?
        ) {
            data class BuyPrice(val price: Int)

            data class RentPrice(val price: Int, val rentDays: Int)
        }

        /**
         * The top-level "size" is kept separate from the per-quality variant sizes that
         * getFileSize uses.
         */
        data class File(
            @SerializedName("size") val fileSizeInKibibytes: Long,
            val variants: List<FileVariant>,
            val format: String,
            val isManga: Boolean,
            val isComic: Boolean,
            val pageCount: Int?,
            val characterCount: Int?,
        ) {
            data class FileVariant(
                val quality: String,
                val size: Long,
            )
        }

        data class Series(
            val id: String,
            val volume: Int,
            val property: SeriesProperty
        ) {
            data class SeriesProperty(
                val title: String,
                val unit: String?,
                val isSerial: Boolean,
                val isCompleted: Boolean,
                val openedBookCount: Int,
                val nextBooks: Map<String, Book>?,
                val prevBooks: Map<String, Book>?,
            ) {
                /**
                 * The JSON key "b_id" maps to bookId here, unlike the "id" key on Metadata.
                 */
                data class Book(
                    @SerializedName("b_id") val bookId: String,
                    val isOpened: Boolean,
                )
            }
        }

        data class Property(
            val isTrial: Boolean,
            val isOpen: Boolean,
            @SerializedName("is_adult_only")
            val isAdultsOnly: Boolean,
            @SerializedName("is_wait_free") val isWaitForFreeAvailable: Boolean,
        )

        data class PublishDate(val ridibooksPublish: Date?, val ebookPublish: Date?)

        data class SerialThumbnail(val small: String, val large: String, val xxlarge: String)
    }

    /**
     * Internal, so other code in the module can read and fill this cache. When full, LruCache
     * evicts the least recently used entry.
     */
    internal val metadataCache = LruCache<String, Metadata>(METADATA_CACHE_SIZE)
}
