/*
 * Flattens a books-units response into an observable stream that emits each of its units in order,
 * for use with a flat-map style operator.
 */
package app.library

import com.jalvinor.books.viewer.api.LibraryApi
import functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

object BooksUnitsMapper : Function<LibraryApi.BooksUnits, ObservableSource<LibraryApi.BooksUnits.Unit>> {
    public override fun apply(value: LibraryApi.BooksUnits): ObservableSource<LibraryApi.BooksUnits.Unit> {
        return Observable.fromIterable(value.units)
    }
}
