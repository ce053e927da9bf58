package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.DependencyProvider
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesSnackAction
import functions.ValueConsumer
import schedulers.UiSchedulers

class HideBooksConsumer(
    val viewModel: LibraryApiBooksViewModel,
    val showUndo: Boolean,
    val fragment: LibraryShelvesSnackAction,
    val completionHandler: DependencyProvider
) : ValueConsumer<Any?> {
    override fun accept(p: Any?) {
        // Throws ClassCastException unless the value is a List; an empty list sends no hide
        // request.
        val bookIds = p as List<String>

        // Hide requests are sent in chunks of 30 book ids
        val completables = bookIds.chunked(30).map {
            LibraryApi.commandsService.hide(LibraryApi.HideCommandRequest(it))
        }

        val completable = io.reactivex.rxjava3.internal.operators.completable.c_2(completables, 1)
            .j(UiSchedulers.mainThread())
        val converter = autodispose2.b_2.b(viewModel.disposeScope)
        // On success the first handler runs; on failure the second gets the ids and showUndo, so
        // undo can restore those ids.
        io.sentry.a1_2(converter, 7, completable, false).e(
            androidx.work.impl.model.k_2(13, viewModel, completionHandler),
            com.pspdfkit.ui.h_2(showUndo, bookIds, fragment, viewModel)
        )
    }
}
