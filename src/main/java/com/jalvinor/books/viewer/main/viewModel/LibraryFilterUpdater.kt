/*
 * Rebuilds the library filter list from a pair of service-type and category responses and pushes
 * it to the shared view model and LibraryPreferences. The list is built only when the account's
 * current user index equals targetId, so results for another user are dropped, while onComplete
 * runs either way.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager as AccountManager
import com.jalvinor.books.viewer.common.library.models.Filter
import com.jalvinor.books.viewer.main.LibraryPreferences
import filter.LibraryFilterItem
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Pair

class LibraryFilterUpdater(
    val targetId: Int?,
    val sharedViewModel: LibrarySharedViewModel,
    val onComplete: () -> Unit,
) : Consumer<Any> {
    override fun accept(t: Any) {
        // A value that is not a Pair fails this cast and throws before onComplete is called.
        val (serviceTypes, categories) = t as Pair<LibraryApi.ServiceTypes, LibraryApi.Categories>
        val value = AccountManager.instance.getUserIdx()

        if (targetId == value) {
            val serviceTypeList = serviceTypes.list
            val categoryList = categories.list
            val items = ArrayList<LibraryFilterItem>()
            // The all entry counts the sum over categories.list, e.g. categories of 3 and 5 give
            // 8.
            items.add(LibraryFilterItem.withCount(LibraryFilterItem.ALL, categoryList.sumOf { it.count }))
            items.add(LibraryFilterItem.SERVICE_TYPE_SECTION)
            items.addAll(
                serviceTypeList
                    .filter { it.count.itemTotalCount > 0 }
                    .map {
                        LibraryFilterItem(Filter(serviceType = it.serviceType), it.displayName, it.count.itemTotalCount)
                    },
            )
            items.add(LibraryFilterItem.CATEGORY_SECTION)
            for (category in categoryList) {
                LibrarySharedViewModel.addCategoryItems(items, category, 0)
            }
            sharedViewModel.filterAdapter.setItems(items)
            LibraryPreferences.filterItems = items.toTypedArray()
            LibraryPreferences.filterItemsUserIdx = targetId!!
            sharedViewModel.refreshSelectedFilter()
            sharedViewModel.refreshFilterState()
        }
        onComplete.invoke()
    }
}
