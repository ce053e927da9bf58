package app.library

import com.jalvinor.books.viewer.api.LibraryApi
import io.realm.Realm

/** Applies the book's item, fetched again from the server, to the book of that id; nothing for an unknown id. */
class MetadataFetch(
    private val bookId: String,
    private val repository: LibraryRepository,
    private val item: LibraryApi.Items.Item
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        AppComponentFactory.findBookById(realm, bookId)?.let { repository.applyMetadata(it, null, item) }
    }
}
