/*
 * Turns the shelves response into Shelf objects keyed by uuid, then fetches each shelf's items and
 * collects the books into booksInShelves, handing the filled maps to PdfTask once all requests
 * have completed.
 */
package app.library

import analytics.AnalyticsLogger
import autodispose2.autoDispose
import callbacks.ValueConsumer
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import document.save.PdfTask
import io.reactivex.rxjava3.core.Single

internal class ShelvesResponseConsumer(private val shelfSync: AppLazyHolder) : ValueConsumer<Any> {
    override fun accept(it: Any) {
        val response = it as LibraryApi.Shelves
        val shelves = LinkedHashMap<String, Shelf>()
        for (item in response.items) {
            val uuid = item.shelfUuid

            val shelf = Shelf()
            shelf.uuid = item.shelfUuid
            shelf.name = item.name

            // A repeated uuid replaces the earlier shelf.
            shelves[uuid] = shelf
        }

        val booksInShelves = LinkedHashMap<Int, MutableMap<String, ShelfBook>>()
        val booksInShelfSources = shelves.keys.map { shelfUuid ->
            LibraryApi.shelfSyncService.getShelfItems(shelfUuid)
        }
        // concatEager starts all requests at once but delivers results in shelf order; with no
        // shelves it completes at once, so PdfTask runs with empty maps.
        Single.concatEager(booksInShelfSources)
            .observeOn(AnalyticsLogger.mainScheduler())
            .autoDispose(shelfSync.terminatedSubject)
            .subscribe(
                ShelfItemsConsumer(shelves, booksInShelves),
                ErrorLogger(shelfSync),
                PdfTask(booksInShelves, 3, shelfSync, shelves)
            )
    }
}
