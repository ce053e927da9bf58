/*
 * Takes library items, asks for metadata on all their book ids in one request, and hands the
 * result to BookResponseConsumer; a failed request fails the metadata of every task.
 */
package com.jalvinor.books.viewer.main.download

import autodispose2.autoDispose
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValueConsumer

class MetadataRequestConsumer(val tasks: ArrayList<BookDownloadTask>) : ValueConsumer<Any?> {

    override fun accept(response: Any?) {
        val items = response as List<LibraryApi.Items.Item>
        @Suppress("UNCHECKED_CAST")
        val toBookId = DownloadFunctions(DownloadFunctions.DOWNLOAD_FROM_BOOK_ITEMS) as (LibraryApi.Items.Item) -> CharSequence
        BookApi.metadataService
            .getMetadatas(items.joinToString(transform = toBookId))
            .autoDispose(DownloadManager.scopeProvider)
            .subscribe(
                BookResponseConsumer(tasks = tasks, items = items),
                { DownloadManager.failMetadata(tasks) }
            )
    }
}
