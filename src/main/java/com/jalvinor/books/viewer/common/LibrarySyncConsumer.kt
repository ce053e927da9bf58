/*
 * Handles a library API response by storing the returned items' expiry for the single id given at
 * construction, then opening that book on the main thread. The outcome reaches errorHandler as a
 * flag: true once the book is opened, and false through LoadErrorConsumer when storing fails. The
 * subscription is bound to lifecycleHolder's scope, so it is disposed together with it.
 */
package com.jalvinor.books.viewer.common

import autodispose2.autoDispose
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.functions.Consumer
import app.library.LibraryRepository
import app.viewer.zoom.LoginNavigator

class LibrarySyncConsumer(
    private val navigator: LoginNavigator,
    private val deviceId: String,
    private val lifecycleHolder: BookOpener,
    private val errorHandler: (Boolean) -> Unit,
) : Consumer<LibraryApi.Items> {
    override fun accept(response: LibraryApi.Items) {
        // The progress dialog goes away once the server has answered.
        if (navigator.isShowing) navigator.dismiss()

        // The same id goes to updateExpiry as a one-element list and to openBook afterwards.
        LibraryRepository.instance.use { repository ->
            repository.updateExpiry(listOf(deviceId), response.items, response.serverInfo.serverDate)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(lifecycleHolder.scope)
                // The book's expiry is stored: it opens now.
                .subscribe({
                    lifecycleHolder.openBook(deviceId)
                    errorHandler(true)
                }, LoadErrorConsumer(errorHandler))
        }
    }
}
