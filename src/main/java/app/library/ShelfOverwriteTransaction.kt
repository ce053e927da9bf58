package app.library

import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import com.jalvinor.books.viewer.common.library.models.ShelfCollection
import io.realm.Realm

/**
 * Replaces the local shelves with the server's [shelves] (unmanaged, with their books), in the
 * server's order. Shelves the server no longer has are deleted, and so are the shelf books that no
 * shelf holds any more.
 */
class ShelfOverwriteTransaction(private val shelves: List<Any?>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val serverShelves = shelves.filterIsInstance<Shelf>()
        val collection = realm.where(ShelfCollection::class.java).findFirst()
            ?: realm.createObject(ShelfCollection::class.java)
        val serverUuids = serverShelves.map { it.uuid }.toSet()
        for (shelf in realm.where(Shelf::class.java).findAll().createSnapshot()) {
            if (shelf.uuid !in serverUuids) shelf.deleteFromRealm()
        }
        val managed = realm.copyToRealmOrUpdate(serverShelves)
        collection.shelves.clear()
        collection.shelves.addAll(managed)
        for (shelfBook in realm.where(ShelfBook::class.java).findAll().createSnapshot()) {
            if (shelfBook.shelves.isNullOrEmpty()) shelfBook.deleteFromRealm()
        }
    }
}
