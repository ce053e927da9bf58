/*
 * Runs one of four actions picked by some, casting arrayList, another and more to the types each
 * action needs. Codes 0 to 2 run synchronously and return. Any other code fetches book units from
 * the library API in batches. It then hands the combined list to success and error handlers on the
 * main thread. That subscription is tied to the sync object's termination subject.
 */
package document.save

import autodispose2.autoDispose
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.formatters.DocumentJsonFormatter
import com.pspdfkit.forms.FormField
import com.pspdfkit.instant.client.InstantJsonVersion
import com.pspdfkit.internal.views.document.DocumentView
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import functions.BackgroundTask
import io.reactivex.rxjava3.core.Observable
import scheduling.AppSchedulers
import sync.BooksUnitsErrorHandler
import sync.BooksUnitsSuccessHandler
import sync.BooksUnitsToObservable
import sync.LibraryBooksSync
import java.io.OutputStream

class PdfTask(val arrayList: Any?, val some: Int, val another: Any?, val more: Any?) : BackgroundTask {
    override fun run() {
        when (some) {
            0 -> {
                val pdfVersion = more as InstantJsonVersion
                DocumentJsonFormatter.b(
                    arrayList as PdfDocument,
                    another as OutputStream,
                    pdfVersion
                )
                return
            }

            1 -> {
                val definedFormField = another as FormField
                DocumentView.d(
                    arrayList as DocumentView,
                    definedFormField,
                    more as Set<Nothing>
                )
                return
            }

            // The book is opened before the callback is invoked with true, so an exception from
            // openBook skips the callback.
            2 -> {
                (arrayList as BookOpener).openBook(another as Book, false)
                (more as (Boolean) -> Any?).invoke(
                    true
                )
                return
            }

            else -> {
                // Keys are unit ids; with 2500 ids this issues three requests of 1000, 1000 and
                // 500.
                @Suppress("UNCHECKED_CAST")
                val arrayMap = arrayList as LinkedHashMap<Int, Map<String, ShelfBook>>
                // Unit ids are requested in chunks of at most 1000
                val requests = arrayMap.keys.chunked(1000).map { ids ->
                    LibraryApi.unitService
                        .getBooks(LibraryApi.UnitItemsRequest(ids))
                        .flatMapObservable { BooksUnitsToObservable.apply(it) as Observable<LibraryApi.BooksUnits.Unit> }
                }
                // merge subscribes to every batch request at once and toList waits for all of
                // them. As a result, one failing batch reaches the error handler instead of a
                // partial list. An empty map makes no requests and delivers an empty list.
                val booksOnOperationDialog = Observable.merge(requests).toList()
                    .observeOn(AppSchedulers.mainThread())
                val coordination = another as LibraryBooksSync
                // autoDispose drops the subscription when coordination.terminatedSubject signals,
                // so neither handler runs after termination.
                booksOnOperationDialog.autoDispose(coordination.terminatedSubject)
                    .subscribe(
                        BooksUnitsSuccessHandler(
                            coordination,
                            more as LinkedHashMap<String, Any?>,
                            arrayMap
                        ), BooksUnitsErrorHandler(coordination)
                    )
            }
        }
    }
}
