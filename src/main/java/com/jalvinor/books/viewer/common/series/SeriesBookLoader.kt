/*
 * Builds a Book for one id by requesting its metadata and its library items at the same time,
 * zipping the two results with MetadataItemsCombiner and passing the pair to BookBuilder. The same
 * date reference goes to both ServerDateCapture, which maps the items response, and BookBuilder.
 */
package com.jalvinor.books.viewer.common.series

import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.models.Book
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function
import java.util.Date
import kotlin.jvm.internal.Ref

class SeriesBookLoader(
    private val bookRef: Ref.ObjectRef<Date?>
) : Function<String, Maybe<Book>> {

    override fun apply(readableBookId: String): Maybe<Book> {
        val metadataMaybe = BookApi.metadataService.getMetadatas(readableBookId)
            .map(FirstMetadataListMapper)
            .flatMapMaybe(MetadataToSingle)

        val itemsSingle = LibraryApi.itemService
            .getItems(LibraryApi.ItemsRequest(listOf(readableBookId)))
            .map(ServerDateCapture(bookRef))

        // Maybe.zip emits only when both sources emit, so if the metadata Maybe completes empty,
        // the returned Maybe is empty too.
        return Maybe.zip(
            metadataMaybe,
            // A failed items request counts as no items.
            itemsSingle.onErrorReturn { emptyList() }.flatMapMaybe { Maybe.just(it) },
            MetadataItemsCombiner
        ).flatMap(BookBuilder(bookRef))
    }

}
