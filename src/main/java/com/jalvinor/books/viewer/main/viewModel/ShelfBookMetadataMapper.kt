/*
 * Wraps the book units built from the collected books and a metadata response in a one-item
 * Observable, using SearchBookUnit as the unit class.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.Date
import kotlin.jvm.internal.Ref

class ShelfBookMetadataMapper(
    val viewModel: LibraryShelfBooksViewModel,
    val books: ArrayList<Any>,
    val latestDate: Ref.ObjectRef<Date>,
) : Function<Any, Observable<Any>> {
    override fun apply(metadataResponse: Any): Observable<Any> {
        // latestDate is read when apply runs, so a date advanced earlier by ShelfItemsMerger is
        // used; a response that is not a List throws.
        return Observable.just(
            LibraryApiBooksViewModel.buildBookUnits(
                books,
                metadataResponse as List<Any>,
                SearchBookUnit::class.java,
                latestDate.element,
            ),
        )
    }
}
