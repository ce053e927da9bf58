/*
 * Holds the library screen's settings: tab and view types, the chosen filter, sort orders and a
 * few flags. Most go through delegates given a key and a default, while savedFilter and
 * filterItems are plain in-memory fields. Sort orders are kept apart for the plain purchased and
 * downloaded lists. For series and for collections, one GroupBooksSortOrder per group type serves
 * both lists. The public getters and setters pick the store from isShelf and shelfType, and they
 * convert between the enums by constant name.
 */
package com.jalvinor.books.viewer.main

import android.content.SharedPreferences
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel
import libraryfilter.CategoryShelf as LibraryFilterItem
import app.preference.delegate.BooleanPreference
import app.preference.delegate.IntPreference
import app.preference.delegate.ObjectPreference
import settings.PreferenceWrapper

object LibraryPreferences : PreferenceWrapper() {
    /** The object itself, for callers that ask for an instance. */
    @JvmStatic
    val instance: LibraryPreferences
        get() = this

    /**
     * Read once when the object is initialized.
     */
    override val preferences: SharedPreferences = ViewerUtils.getPreferences()

    var lastShownLibraryTabIndex: Int by IntPreference(this, "last_shown_library_tab_index", 0)

    var mainViewType: Int by IntPreference(this, "library_main_view_type", 0)
    /**
     * Group book lists default to view type 1, while the main view defaults to 0.
     */
    var groupBooksViewType: Int by IntPreference(this, "library_group_books_view_type", 1)

    /** The filter last picked in the library (null for all books) and its row in the filter list. */
    var savedFilter: com.jalvinor.books.viewer.common.library.models.Filter? = null
    /**
     * Unlike savedFilter above, which is an in-memory field starting at null, this position goes
     * through a delegate with a key.
     */
    var savedFilterPosition: Int by IntPreference(this, "library_saved_filter_position", 0)

    /** The filter list last fetched from the server, and the user it was fetched for. */
    var filterItems: Array<libraryfilter.CategoryShelf> = emptyArray()
    /**
     * Defaults to -1, while filterItems, kept only in memory, starts empty.
     */
    var filterItemsUserIdx: Int by IntPreference(this, "library_filter_items_user_idx", -1)

    private var purchasedBooksSortOrder: LibraryApi.SortOrder by EnumPreference(LibraryApi.SortOrder::class.java, "purchased_books_sort_order", LibraryApi.SortOrder.PURCHASE_DATE)

    private var downloadedBooksSortOrder: BookSortingComparator.Order by EnumPreference(BookSortingComparator.Order::class.java, "downloaded_books_sort_order", BookSortingComparator.Order.DOWNLOAD_DATE)

    /**
     * With isShelf true, shelfType must be non-null or the !! throws, and only "series" or "shelf"
     * are accepted; e.g. TITLE stored for "series" comes back as BOOK_TITLE.
     */
    fun getPurchasedBooksSortOrder(shelfType: String?, isShelf: Boolean): LibraryApi.SortOrder {
        return if (isShelf) {
            getGroupBooksSortOrder(shelfType!!).asPurchasedBooksSortOrder()
        } else {
            purchasedBooksSortOrder
        }
    }

    /** The same as [getPurchasedBooksSortOrder]. */
    fun getPurchasedBooksSortOrder2(shelfType: String?, isShelf: Boolean): LibraryApi.SortOrder =
        getPurchasedBooksSortOrder(shelfType, isShelf)

    /** The stored order of downloaded books (of the group [shelfType] when [isShelf]). */
    fun getSortOrder(shelfType: String?, isShelf: Boolean): BookSortingComparator.Order =
        getDownloadedBooksSortOrder(shelfType, isShelf)

    /** The same as [getDownloadedBooksSortOrder]. */
    fun getDownloadedBooksSortOrder2(shelfType: String?, isShelf: Boolean): BookSortingComparator.Order =
        getDownloadedBooksSortOrder(shelfType, isShelf)

    /**
     * Makes the same choice as the purchased getter, but a group order is mapped by name, so the
     * stored group constant needs a BookSortingComparator.Order of the same name.
     */
    fun getDownloadedBooksSortOrder(shelfType: String?, isShelf: Boolean): BookSortingComparator.Order {
        return if (isShelf) {
            getGroupBooksSortOrder(shelfType!!).asDownloadedBooksSortOrder()
        } else {
            downloadedBooksSortOrder
        }
    }

    /**
     * For a group, only the six orders listed can be stored, and any other throws. E.g.
     * BOOK_AUTHOR for "shelf" is stored as AUTHOR in the collection order and read back as
     * BOOK_AUTHOR.
     */
    fun setPurchasedBooksSortOrder(sortOrder: LibraryApi.SortOrder, isShelf: Boolean, shelfType: String?) {
        if (isShelf) {
            val groupBooksSortOrder = when (sortOrder) {
                // These four names exist in both enums, so they are copied by name.
                LibraryApi.SortOrder.UNIT_ORDER_ASC,
                LibraryApi.SortOrder.UNIT_ORDER_DESC,
                LibraryApi.SortOrder.PURCHASE_DATE,
                LibraryApi.SortOrder.EXPIRE_DATE -> GroupBooksSortOrder.valueOf(sortOrder.name)

                LibraryApi.SortOrder.BOOK_TITLE -> GroupBooksSortOrder.TITLE
                LibraryApi.SortOrder.BOOK_AUTHOR -> GroupBooksSortOrder.AUTHOR
                else -> throw IllegalArgumentException()
            }
            setGroupBooksSortOrder(shelfType!!, groupBooksSortOrder)
        } else {
            // Outside a group, any SortOrder is stored as is.
            purchasedBooksSortOrder = sortOrder
        }
    }

    fun setDownloadedBooksSortOrder(sortOrder: BookSortingComparator.Order, isShelf: Boolean, shelfType: String?) {
        if (isShelf) {
            // E.g. DOWNLOAD_DATE becomes GroupBooksSortOrder.DOWNLOAD_DATE, which the purchased
            // list then reads as PURCHASE_DATE.
            setGroupBooksSortOrder(shelfType!!, GroupBooksSortOrder.valueOf(sortOrder.name))
        } else {
            downloadedBooksSortOrder = sortOrder
        }
    }

    /**
     * Only "series" and "shelf" have a stored order; any other type throws.
     */
    fun getGroupBooksSortOrder(shelfType: String): GroupBooksSortOrder = when (shelfType) {
        "series" -> seriesBooksSortOrder
        "shelf" -> collectionBooksSortOrder
        else -> throw IllegalArgumentException()
    }

    fun setGroupBooksSortOrder(shelfType: String, groupBooksSortOrder: GroupBooksSortOrder) {
        when (shelfType) {
            "series" -> {
                seriesBooksSortOrder = groupBooksSortOrder
            }

            "shelf" -> {
                collectionBooksSortOrder = groupBooksSortOrder
            }

            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    /**
     * Both group orders default to UNIT_ORDER_ASC and are set only through setGroupBooksSortOrder.
     */
    private var seriesBooksSortOrder: GroupBooksSortOrder by EnumPreference(GroupBooksSortOrder::class.java, "series_books_sort_order", GroupBooksSortOrder.UNIT_ORDER_ASC)
    private var collectionBooksSortOrder: GroupBooksSortOrder by EnumPreference(GroupBooksSortOrder::class.java, "collection_books_sort_order", GroupBooksSortOrder.UNIT_ORDER_ASC)

    var shelvesSortOrder: LibraryShelvesViewModel.SortOrder by EnumPreference(LibraryShelvesViewModel.SortOrder::class.java, "shelves_sort_order", LibraryShelvesViewModel.SortOrder.CREATED_DATE)

    var shelfBooksSortOrder: LibraryShelfBooksViewModel.SortOrder by EnumPreference(LibraryShelfBooksViewModel.SortOrder::class.java, "shelves_book_sort_order", LibraryShelfBooksViewModel.SortOrder.ADDED_DATE)
    /**
     * Another name for shelfBooksSortOrder; reading or writing it touches the same stored value.
     */
    var shelfSortOrder: LibraryShelfBooksViewModel.SortOrder
        get() = shelfBooksSortOrder
        set(value) {
            shelfBooksSortOrder = value
        }

    var isRecentBookShowing by BooleanPreference(this, "show_recent_book", true)

    var lastUserIdxForFilterLoadingSuccess: Int by IntPreference(this, "last_user_idx_for_filter_loading_success", 0)
    /**
     * Defaults to an array holding only LibraryFilterItem.ALL.
     */
    var purchasedBooksFilterItems: Array<LibraryFilterItem> by ObjectPreference(this, "purchased_books_filter_items", Array<LibraryFilterItem>::class.java, arrayOf(LibraryFilterItem.ALL))

    var isBookCoverHidden by BooleanPreference(this, "hide_book_cover", false)

    var bookAllCategoryMigrationNeeded by BooleanPreference(this, "book_all_category_migration_needed", true)

    var shelfOperationLocalIdIndex: Int by IntPreference(this, "shelf_operation_local_id", 0)

    /** Sort orders of a group's books, for series and for collections. */
    enum class GroupBooksSortOrder {
        // Holds the names from both list enums together, so each conversion below can go by name
        // where names match.
        UNIT_ORDER_ASC, UNIT_ORDER_DESC, PURCHASE_DATE, EXPIRE_DATE, TITLE, AUTHOR, DOWNLOAD_DATE;

        // TITLE and AUTHOR are renamed. Every other name goes through valueOf, including the four
        // shared with setPurchasedBooksSortOrder, and valueOf throws for a name
        // LibraryApi.SortOrder lacks.
        fun asPurchasedBooksSortOrder(): LibraryApi.SortOrder = when (this) {
            TITLE -> LibraryApi.SortOrder.BOOK_TITLE
            AUTHOR -> LibraryApi.SortOrder.BOOK_AUTHOR
            // The server does not know when a book was downloaded.
            DOWNLOAD_DATE -> LibraryApi.SortOrder.PURCHASE_DATE
            else -> LibraryApi.SortOrder.valueOf(name)
        }

        // valueOf throws IllegalArgumentException for any name BookSortingComparator.Order lacks.
        fun asDownloadedBooksSortOrder(): BookSortingComparator.Order = BookSortingComparator.Order.valueOf(name)
    }
}
