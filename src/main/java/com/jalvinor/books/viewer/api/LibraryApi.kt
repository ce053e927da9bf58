/*
 * Declares the Retrofit client for the library backend. The object extends OAuth2Api with a fixed
 * base URL and exposes one service property per endpoint group. Each endpoint returns an RxJava
 * Single or Completable, and Gson maps its JSON into the nested data classes. Unit-scoped listings
 * can be turned into the same MainItems shape as the main list through UnitItems.toMainItems.
 * Local ShelfOperation records must pass through ShelfSyncOperation.create before they are wrapped
 * in a creation request and posted through ShelfSyncService.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.annotations.SerializedName
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.Date
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("unused", "FunctionName", "MemberVisibilityCanBePrivate")
object LibraryApi : OAuth2Api(baseUrl = "https://library-api.viewer.example/") {
    /**
     * Each property is delegated to createServiceLazy with the interface it exposes, so the paths
     * declared on these interfaces are relative to the base URL passed to OAuth2Api.
     */
    val mainService: MainService by createServiceLazy(MainService::class.java)
    val itemService: ItemService by createServiceLazy(ItemService::class.java)
    val searchService: SearchService by createServiceLazy(SearchService::class.java)
    val shelfSyncService: ShelfSyncService by createServiceLazy(ShelfSyncService::class.java)
    val unitService: UnitService by createServiceLazy(UnitService::class.java)
    val categoryService: CategoryService by createServiceLazy(CategoryService::class.java)
    val filterService: FilterService by createServiceLazy(FilterService::class.java)
    val commandsService: CommandsService by createServiceLazy(CommandsService::class.java)

    /**
     * Each entry pairs the order_type value with its order_by direction, which callers pass as the
     * two query parameters. UNIT_ORDER_ASC and UNIT_ORDER_DESC share "unit_order" and differ only
     * in direction. PURCHASE_DATE and UNIT_ORDER_DESC are the two descending entries.
     */
    enum class SortOrder(val orderType: String, val orderBy: String) {
        PURCHASE_DATE("purchase_date", OrderBy.DESC),
        UNIT_TITLE("unit_title", OrderBy.ASC),
        UNIT_AUTHOR("unit_author", OrderBy.ASC),
        BOOK_TITLE("book_title", OrderBy.ASC),
        BOOK_AUTHOR("book_author", OrderBy.ASC),
        EXPIRE_DATE("expire_date", OrderBy.ASC),
        UNIT_ORDER_ASC("unit_order", OrderBy.ASC),
        UNIT_ORDER_DESC("unit_order", OrderBy.DESC)
        ;

        // These constants repeat the strings written literally in the enum entries instead of
        // being referenced by them, so renaming a sort key means changing both places.
        // ItemService.getAllBookIdsInUnit uses UNIT_ORDER as a default argument.
        object OrderType {
            const val PURCHASE_DATE = "purchase_date"
            const val UNIT_TITLE = "unit_title"
            const val UNIT_AUTHOR = "unit_author"
            const val BOOK_TITLE = "book_title"
            const val BOOK_AUTHOR = "book_author"
            const val EXPIRE_DATE = "expire_date"
            const val UNIT_ORDER = "unit_order"
        }
        object OrderBy {
            const val DESC = "desc"
            const val ASC = "asc"
        }
    }

    /**
     * Response of items/main, items/search and items/units. Each Item stands for one unit, with
     * unitCount giving its size.
     */
    data class MainItems(val items: List<Item>, val serverInfo: ServerInfo) {
        data class Item(
            @SerializedName("b_id") val bookId: String,
            val unitId: Int,
            val unitTitle: String,
            val unitType: String,
            val unitCount: Int,
            val serviceType: String = "unknown",
            val purchaseDate: Date? = null,
            val expireDate: Date? = null,
            val rentDays: Int? = null,
            val remainTime: String? = null,
            @SerializedName("status") val downloadStatus: String? = null
        )
    }

    data class ItemCount(val itemTotalCount: Int, val unitTotalCount: Int)

    data class UnitItems(
        val items: List<Item>,
        val unit: Unit,
        val serverInfo: ServerInfo
    ) {
        data class Item(
            @SerializedName("b_id") val bookId: String,
            val serviceType: String,
            val purchaseDate: Date,
            val expireDate: Date,
            val rentDays: Int?,
            val remainTime: String?,
            @SerializedName("status")
            val downloadStatus: String?
        )

        data class Unit(val id: Int, val title: String, val type: String)

        /**
         * Flattens a unit-scoped response into the main-list shape. Every book is copied together
         * with the single unit's id, title and type, and gets unitCount = 1. For example, unit 7
         * holding 3 books yields 3 items, each with unitId 7 and unitCount 1. serverInfo is passed
         * through unchanged.
         */
        fun toMainItems(): MainItems {
            return MainItems(
                items = items.map {
                    MainItems.Item(
                        bookId = it.bookId,
                        unitId = unit.id,
                        unitTitle = unit.title,
                        unitType = unit.type,
                        unitCount = 1,
                        serviceType = it.serviceType,
                        purchaseDate = it.purchaseDate,
                        expireDate = it.expireDate,
                        rentDays = it.rentDays,
                        remainTime = it.remainTime,
                        downloadStatus = it.downloadStatus
                    )
                },
                serverInfo = serverInfo
            )
        }
    }

    data class Items(val items: List<Item>, val serverInfo: ServerInfo) {
        /**
         * Every book carries two unit groupings, the display* fields and the search* fields, each
         * with its own id, title, type and order.
         */
        data class Item(
            @SerializedName("b_id") val bookId: String,
            val isDeleted: Boolean,
            val serviceType: String,
            val purchaseDate: Date?,
            val expireDate: Date?,
            val rentDays: Int?,
            val remainTime: String?,
            @SerializedName("status") val downloadStatus: String?,
            val displayUnitId: Int,
            val displayTitle: String,
            val displayType: String,
            val displayOrder: Int,
            val searchUnitId: Int,
            val searchTitle: String,
            val searchType: String,
            val searchOrder: Int
        ) {
            /**
             * True only when the item is not deleted and has an expireDate strictly after
             * serverDate. A null expireDate gives false. An expireDate equal to serverDate also
             * gives false, because after is strict.
             */
            fun isOwnedBook(serverDate: Date) = !isDeleted && expireDate != null && expireDate.after(serverDate)
        }
    }

    /**
     * Body for ItemService.getItems, sent as a JSON object with a "b_ids" array.
     */
    data class ItemsRequest(@SerializedName("b_ids") val bookIds: List<String>)

    data class Shelves(val items: List<Shelf>)

    data class Shelf(val shelfUuid: String, val name: String)

    data class ShelfItems(val shelf: Shelf, val items: List<Item>) {
        /**
         * Groups the shelf's book ids by the unit they belong to.
         */
        data class Item(val unitId: Int, @SerializedName("b_ids") val bookIds: List<String>)
    }

    /**
     * Page returned by UnitService.getAllBooks. totalCount lets callers decide whether more
     * offsets remain.
     */
    data class OrderedBooksResponse(val items: List<OrderedBooks>, val totalCount: Int) {
        data class OrderedBooks(val order: Int, @SerializedName("b_ids") val bookIds: List<String>)
    }

    data class ServerInfo(val serverDate: Date)

    /**
     * Its ids have the same Int type as OperationStatus.id in the response of
     * createBooksOperations and checkOperationsStatus.
     */
    data class ShelfSyncOperationsStatusRequest(val operationIds: List<Int>)

    data class ShelfSyncOperationsStatusResponse(val operationsStatus: List<OperationStatus>) {
        data class OperationStatus(val id: Int, val status: String)
    }

    data class UnitItemsRequest(val unitIds: List<Int>)

    data class UnitIdsRequest(@SerializedName("b_ids") val bookIds: List<String>)

    /**
     * Gson builds this map from a JSON object with String keys and Int values.
     */
    data class UnitItemsResponse(val result: Map<String, Int>)

    data class Categories(
        @SerializedName("categories")
        val list: List<Category>
    ) {
        /**
         * The category tree is recursive through children. The list is nullable, so callers must
         * handle null as well as empty.
         */
        data class Category(
            val id: Int,
            val name: String,
            val count: Int,
            val children: List<Category>?
        )
    }

    data class ServiceTypes(
        @SerializedName("filters")
        val list: List<ServiceType>
    ) {
        data class ServiceType(
            val displayName: String,
            val serviceType: String,
            val count: Count
        ) {
            /**
             * The count arrives as a nested object, not as a bare number.
             */
            data class Count(
                val itemTotalCount: Int
            )
        }
    }

    /**
     * The default revision is read once per instance at construction time. Two requests built
     * within the same millisecond therefore carry the same revision.
     */
    data class HideCommandRequest(
        @SerializedName("b_ids")
        val bookIds: List<String>,
        val revision: Long = System.currentTimeMillis()
    ) {
        companion object {
            const val CHUNK_SIZE = 30
        }
    }

    data class BooksUnits(
        val units: List<Unit>
    ) {
        data class Unit(
            val id: Int,
            val title: String,
            val type: String,
            val totalCount: Int
        )
    }

    /**
     * The constructor is private, so only the three nested classes can extend this class, and the
     * only way to build one from a raw operation is create.
     */
    abstract class ShelfSyncOperation private constructor(
        val actionType: String,
        val revision: Long,
        val shelfUuid: String
    ) {
        class ShelfAddOperation(rawOperation: ShelfOperation) :
                ShelfSyncOperation(
                    actionType = rawOperation.actionType,
                    revision = rawOperation.revision,
                    shelfUuid = rawOperation.shelfUuid
                ) {
            /**
             * The !! throws NullPointerException when an add_shelf operation has no shelfName.
             */
            val shelfName: String = rawOperation.shelfName!!
        }

        class ShelfDeleteOperation(rawOperation: ShelfOperation) :
                ShelfSyncOperation(
                    actionType = rawOperation.actionType,
                    revision = rawOperation.revision,
                    shelfUuid = rawOperation.shelfUuid
                )

        class ShelfItemOperation(rawOperation: ShelfOperation) :
                ShelfSyncOperation(
                    actionType = rawOperation.actionType,
                    revision = rawOperation.revision,
                    shelfUuid = rawOperation.shelfUuid
                ) {
            /**
             * Any action type other than add_shelf or delete_shelf reaches this class, and each
             * one must carry a unitId, or the !! throws.
             */
            val unitId: Int = rawOperation.unitId!!

            /**
             * Converted with toList and serialized under "b_ids", the same key used by the other
             * request bodies.
             */
            @SerializedName("b_ids")
            val bookIds = rawOperation.bookIds.toList()
        }

        companion object {
            /**
             * Dispatches on actionType. For example, "delete_shelf" yields an operation holding
             * only the three base fields, and any unrecognised string falls to ShelfItemOperation.
             */
            fun create(rawOperation: ShelfOperation): ShelfSyncOperation = when (rawOperation.actionType) {
                "add_shelf" -> ShelfAddOperation(
                    rawOperation
                )
                "delete_shelf" -> ShelfDeleteOperation(
                    rawOperation
                )
                else -> ShelfItemOperation(
                    rawOperation
                )
            }
        }
    }

    data class ShelfSyncOperationsCreationRequest(val operations: List<ShelfSyncOperation>) {
        /**
         * This value is a property with an initializer rather than a constructor parameter, so
         * every request built here carries true and callers cannot change it.
         */
        val noCountExceedCheck = true
    }

    /**
     * The list and count endpoints come in pairs. The count calls take order_type but no order_by.
     * A null category or service_type is left out of the query by Retrofit.
     */
    interface MainService {
        @GET("items/main")
        fun getItems(
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("category") category: Int?,
            @Query("service_type") service_type: String?,
            @Query("order_type") orderType: String,
            @Query("order_by") orderBy: String
        ): Single<MainItems>

        @GET("items/main/count")
        fun getItemCount(
            @Query("category") category: Int?,
            @Query("service_type") serviceType: String?,
            @Query("order_type") orderType: String
        ): Single<ItemCount>

        @GET("items/main/{unit_id}")
        fun getUnitItems(
            @Path("unit_id") unitId: Int,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("order_type") orderType: String,
            @Query("order_by") orderBy: String
        ): Single<UnitItems>

        @GET("items/main/{unit_id}/count")
        fun getUnitItemCount(
            @Path("unit_id") unitId: Int,
            @Query("order_type") orderType: String
        ): Single<ItemCount>
    }

    /**
     * A null keyword is left out of the query string rather than sent empty.
     */
    interface SearchService {
        @GET("items/search")
        fun getItems(
            @Query("keyword") keyword: String?,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
        ): Single<MainItems>

        @GET("items/search/count")
        fun getItemCount(@Query("keyword") keyword: String?): Single<ItemCount>

        @GET("items/search/{unit_id}")
        fun getUnitItems(
            @Path("unit_id") unitId: Int,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("order_type") orderType: String,
            @Query("order_by") orderBy: String
        ): Single<UnitItems>

        @GET("items/search/{unit_id}/count")
        fun getUnitItemCount(
            @Path("unit_id") unitId: Int,
            @Query("order_type") orderType: String
        ): Single<ItemCount>
    }

    interface ShelfSyncService {
        /**
         * The limit is fixed at Long.MAX_VALUE in the path, so one call returns all shelves
         * without paging, newest created first.
         */
        @GET("shelves?limit=9223372036854775807&order_type=created&order_by=desc")
        fun getShelves(): Single<Shelves>

        @GET("shelves/{shelf_uuid}?limit=9223372036854775807")
        fun getShelfItems(@Path("shelf_uuid") shelfUuid: String): Single<ShelfItems>

        /**
         * Book operations return per-operation statuses that can be checked through
         * checkOperationsStatus. Shelf operations return only completion or error.
         */
        @POST("operations/shelves/books")
        fun createBooksOperations(@Body requestBody: ShelfSyncOperationsCreationRequest): Single<ShelfSyncOperationsStatusResponse>

        @POST("operations/shelves")
        fun createShelvesOperations(@Body requestBody: ShelfSyncOperationsCreationRequest): Completable

        @POST("shelves/operations/status")
        fun checkOperationsStatus(@Body requestBody: ShelfSyncOperationsStatusRequest): Single<ShelfSyncOperationsStatusResponse>
    }

    interface ItemService {
        @POST("items")
        fun getItems(@Body requestBody: ItemsRequest): Single<Items>

        /**
         * The query key is "unit_ids", but only one Int is sent. The reply is typed as Map<String,
         * Any>, so callers must cast its values themselves.
         */
        @GET("items/fields/b_ids")
        fun getAllBookIdsInUnit(
            @Query("unit_ids") unitId: Int,
            @Query("service_type") serviceType: String? = null,
            @Query("order_type") orderType: String = SortOrder.OrderType.UNIT_ORDER,
            @Query("order_by") orderBy: String = SortOrder.OrderBy.ASC
        ): Single<Map<String, Any>>
    }

    interface UnitService {
        /**
         * order_type is fixed to unit_order in the path, so only the direction, offset and limit
         * vary.
         */
        @GET("books/units/{unit_id}/order?order_type=unit_order")
        fun getAllBooks(
            @Path("unit_id") unitId: Int,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("order_by") orderBy: String
        ): Single<OrderedBooksResponse>

        @POST("books/units/ids")
        fun getUnitIds(@Body requestBody: UnitIdsRequest): Single<UnitItemsResponse>

        @POST("items/units")
        fun getItems(@Body requestBody: UnitItemsRequest): Single<MainItems>

        @POST("books/units")
        fun getBooks(@Body requestBody: UnitItemsRequest): Single<BooksUnits>
    }

    interface CategoryService {
        @GET("items/categories")
        fun getCategories(): Single<Categories>
    }

    interface FilterService {
        @GET("items/filters/service-type")
        fun getServiceTypes(): Single<ServiceTypes>
    }

    interface CommandsService {
        /**
         * Sent with PUT and no response body. A Completable error is the only sign of failure.
         */
        @PUT("commands/items/u/hide")
        fun hide(@Body requestBody: HideCommandRequest): Completable
    }
}
