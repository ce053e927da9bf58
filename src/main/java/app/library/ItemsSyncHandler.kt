package app.library

import autodispose2.autoDisposable
import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueConsumer

/**
 * pendingItems are the books whose expiry is updated from the server response, and iterator is the
 * position to remove from afterwards.
 */
class ItemsSyncHandler(val pendingItems: List<LibraryBook>, val iterator: MutableIterator<LibraryBook>) :
    ValueConsumer<LibraryApi.Items> {
    override fun accept(it: LibraryApi.Items) {
        DownloadManager.getLibrary().run {
            // The server date from the response is passed along with the items, so expiry is
            // computed against server time rather than the device clock.
            updateExpiry(pendingItems, it.items, it.serverInfo.serverDate)
                .observeOn(DownloadManager.getScheduler())
                .autoDisposable(DownloadManager.subject)
                .e(ErrorRetryHandler) { iterator.remove() }
        }
    }
}
