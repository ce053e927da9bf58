/*
 * Turns a main-items response into book units for the shelf. It records the newest server date,
 * lines up one item per shelf book, fetches metadata for their book ids and hands everything to
 * ShelfBookMetadataMapper, which reads the same date reference.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import io.reactivex.rxjava3.functions.Function
import java.util.Date
import kotlin.jvm.internal.Ref

class ShelfItemsMerger(
    val shelfBooks: List<ShelfBook>,
    val latestServerDate: Ref.ObjectRef<Date>,
    val viewModel: LibraryShelfBooksViewModel,
) : Function<Any, Any> {
    override fun apply(response: Any): Any {
        val response = response as LibraryApi.MainItems
        val serverTime = response.serverInfo.serverDate
        // Only a strictly later date replaces the stored one.
        if (serverTime.after(latestServerDate.element)) {
            latestServerDate.element = serverTime
        }

        val items = mutableListOf<LibraryApi.MainItems.Item>()
        shelfBooks.forEach { shelfBook ->
            // 서재의 유닛 정보를 이용해 책장에 배치된 item 정보를 찾는다.
            val item = response.items.find { it.unitId == shelfBook.unitId } ?: LibraryApi.MainItems.Item(
                bookId = shelfBook.bookId,
                unitId = shelfBook.unitId,
                unitTitle = shelfBook.unitTitle,
                unitType = shelfBook.unitType,
                unitCount = shelfBook.unitCount,
            )
            items.add(item)
        }
        // Items without a bookId are left out of the metadata request but still passed to the
        // mapper.
        return BookApi.getMetadatasWithCache(items.mapNotNull { it.bookId }).flatMapObservable(
            ShelfBookMetadataMapper(viewModel, items as ArrayList<Any>, latestServerDate),
        )
    }
}
