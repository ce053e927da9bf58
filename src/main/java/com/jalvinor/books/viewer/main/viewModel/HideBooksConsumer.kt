package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.LibraryApi
import autodispose2.autoDispose
import functions.ValueConsumer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import schedulers.UiSchedulers

class HideBooksConsumer(
    val viewModel: LibraryApiBooksViewModel,
    val showUndo: Boolean,
    val fragment: () -> Unit,
    val completionHandler: () -> Unit
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        // Throws ClassCastException unless the value is a List; an empty list sends no hide
        // request.
        val bookIds = p as List<String>

        // Hide requests are sent in chunks of 30 book ids
        val completables = bookIds.chunked(30).map {
            LibraryApi.commandsService.hide(LibraryApi.HideCommandRequest(it))
        }

        // On success the hidden books' local copies go too when showUndo (delete on hide) is set,
        // then the caller is told and the list reloads; on failure only the error handler runs.
        Completable.merge(completables)
            .andThen(Completable.fromAction { if (showUndo) viewModel.deleteLocalBooks(bookIds) }.subscribeOn(Schedulers.io()))
            .observeOn(UiSchedulers.mainThread())
            .autoDispose(viewModel.disposeSubject)
            .subscribe({
                fragment.invoke()
                viewModel.reload()
            }, { completionHandler.invoke() })
    }
}
