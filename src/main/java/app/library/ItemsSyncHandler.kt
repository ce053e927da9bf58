package app.library

import autodispose2.autoDispose
import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueConsumer

/**
 * pendingItems are the books whose expiry is updated from the server response; once updated they
 * leave the pending ids.
 */
class ItemsSyncHandler(val pendingItems: List<String>) :
    ValueConsumer<LibraryApi.Items> {
    override fun accept(it: LibraryApi.Items) {
        LibraryHelper.getLibrary().run {
            // The server date from the response is passed along with the items, so expiry is
            // computed against server time rather than the device clock.
            updateExpiry(pendingItems, it.items, it.serverInfo.serverDate)
                .observeOn(LibraryHelper.getScheduler())
                .autoDispose(LibraryHelper.subject)
                .subscribe({ LibraryHelper.pendingIds.removeAll(pendingItems.toSet()) }, ErrorRetryHandler)
        }
    }
}
