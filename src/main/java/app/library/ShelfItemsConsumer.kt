/*
 * Builds a shelf's book list from a server shelf-items response. The shelf is looked up by uuid in
 * a map the caller supplies, and ShelfBook objects come from a per-unit cache, so the same unit
 * and book id yield one shared object across shelves. The caller owns both maps, and this consumer
 * fills the cache as it goes.
 */
package app.library

import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import functions.Consumer
import io.realm.RealmList
import java.util.ArrayList
import java.util.LinkedHashMap

class ShelfItemsConsumer : Consumer<Any> {
    private val shelves: MutableMap<String, Shelf>
    private val unitBookIdsMap: MutableMap<Int, MutableMap<String, ShelfBook>>

    constructor(shelves: LinkedHashMap<String, Shelf>, unitBookIdsMap: LinkedHashMap<Int, MutableMap<String, ShelfBook>>) {
        this.shelves = shelves
        this.unitBookIdsMap = unitBookIdsMap
    }

    override fun accept(value: Any) {
        val response = value as LibraryApi.ShelfItems
        val shelfUuid = response.shelf.shelfUuid
        // The response's shelf must already be in the map, or this throws.
        val shelf = shelves[shelfUuid]!!
        val shelfItems = response.items
        val shelfBooks = ArrayList<ShelfBook>()
        for (shelfItem in shelfItems) {
            // For unit 5 with book ids a and b, both books are created and cached once; a later
            // shelf that lists unit 5 and book a reuses the same object.
            val unitBooks = unitBookIdsMap.getOrPut(shelfItem.unitId) { mutableMapOf() }
            shelfBooks.addAll(
                shelfItem.bookIds.map { bookId ->
                    var book = unitBooks[bookId]
                    if (null == book) {
                        book = ShelfBook().apply {
                            primaryKey = ShelfBook.generatePrimaryKey(shelfItem.unitId, bookId)
                            unitId = shelfItem.unitId
                            this.bookId = bookId
                        }
                        unitBooks[bookId] = book
                    }
                    book
                }
            )
        }
        // The shelf's whole book list is replaced, in the order of the response.
        shelf.books = RealmList(*shelfBooks.toTypedArray())
    }
}
