package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit
import libraryfilter.CategoryShelf

/** What the purchased-books list asks the server for: the page, the filter and the order. */
data class BooksQueryState(val page: Int, val filter: CategoryShelf, val sortOrder: LibraryApi.SortOrder)

/** Page, order and service type of the interest-contents list. */
data class InterestContentsQueryState(val page: Int, val sortOrder: LibraryApi.SortOrder, val serviceType: String)

/** Page, order and service type of the recent-home list. */
data class RecentHomeQueryState(val page: Int, val sortOrder: LibraryApi.SortOrder, val serviceType: String)

/** The server's id of the unit; the same as its id. */
val ParcelableBookUnit.unitId: Int
    get() = id

/** The edit actions of a list, under the name the shelf list gives them. */
typealias EditActionSet = EditActionBase

/** The book ids of a "b_ids" field answer (the ids of a unit's books). */
fun Map<String, Any>.bookIdsOf(): List<String> = (this["b_ids"] as? List<*>)?.map { it.toString() } ?: emptyList()
