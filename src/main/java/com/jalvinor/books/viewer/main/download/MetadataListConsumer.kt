/*
 * Takes the first metadata of a response and passes it through the comic-quality onboarding check,
 * which runs a MetadataFetchAction with its book id and task list.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.api.BookApi
import io.reactivex.rxjava3.functions.Consumer

class MetadataListConsumer(
    private val bookId: String,
    private val downloadList: ArrayList<BookDownloadTask>,
) : Consumer<List<BookApi.Metadata>> {
    override fun accept(metadataResponse: List<BookApi.Metadata>) {
        // first() throws NoSuchElementException when the list is empty.
        val metadata = metadataResponse.first()
        DownloadManager.showComicQualityOnboardingOrRun(
            metadataList = listOf(metadata),
            action = MetadataFetchAction(bookId, metadata, downloadList, 1)
        )
    }
}
