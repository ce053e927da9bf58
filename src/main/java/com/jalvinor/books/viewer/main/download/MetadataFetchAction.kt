/*
 * Goes on with a download once metadata is in hand, in one of two ways set by actionType. Both
 * subscriptions observe on the main thread and end with DownloadManager's scope. With type 0, the
 * saved book ids start the batch. Otherwise items is one book id and metadata is its book
 * metadata; their unit ids are fetched for DownloadMetadataConsumer, and errors go to
 * ResultCollector.
 */
package com.jalvinor.books.viewer.main.download

import autodispose2.autoDispose
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class MetadataFetchAction(
    val items: Any,
    val metadata: Any,
    val tasks: ArrayList<BookDownloadTask>,
    val actionType: Int
) : Function0<Unit> {

    override fun invoke() {
        when (actionType) {
            INVOKE_WHEN_COMIC_QUALITY_ONBOARDING_VALUE_IS_EXIST -> {
                // The arguments cross over: metadata is passed as the library item list, and items
                // as the book metadata list.
                @Suppress("UNCHECKED_CAST")
                DownloadManager.saveBooks(metadata as List<LibraryApi.Items.Item>, items as List<BookApi.Metadata>)
                    .observeOn(AndroidSchedulers.mainThread())
                    .autoDispose(DownloadManager.scopeProvider)
                    .subscribe { savedBookIds -> DownloadManager.startBatch(tasks, savedBookIds) }
            }
            else -> {
                items as String
                metadata as BookApi.Metadata
                val bookIds = listOf(items)
                LibraryApi.unitService.getUnitIds(LibraryApi.UnitIdsRequest(bookIds))
                    .observeOn(AndroidSchedulers.mainThread())
                    .autoDispose(DownloadManager.scopeProvider)
                    .subscribe(
                        DownloadMetadataConsumer(items, metadata, tasks),
                        ResultCollector(tasks)
                    )
            }
        }
    }

    companion object {
        const val INVOKE_WHEN_COMIC_QUALITY_ONBOARDING_VALUE_IS_EXIST = 0
    }
}
