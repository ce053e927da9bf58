package com.jalvinor.books.viewer.common

import autodispose2.autoDispose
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
        com.bumptech.glide.d_2.y(navigator)

        // The repository is closed when this block ends, but the update stream it returns keeps
        // running under the lifecycle scope.
        LibraryRepository.instance.use { repository ->
            repository.updateExpiry(
                userIdx = listOf(deviceId),
                libraryItems = response.items,
                serverDate = response.serverInfo.serverDate
            )
                .observeOn(i9.b_2.b())
                .autoDispose(lifecycleHolder.scope)
                .e(LoadErrorConsumer(errorHandler), BookTask(repository, deviceId, lifecycleHolder, errorHandler))
        }
    }
}
