package app.library

import com.jalvinor.books.viewer.api.LibraryApi
import functions.Function
import io.reactivex.rxjava3.core.Observable

object BooksUnitsMapper : Function<Any, Any> {
    public override fun apply(value: Any): Any {
        // value must be a BooksUnits. A response with no units yields an Observable that completes
        // without emitting anything.
        return Observable.fromIterable((value as LibraryApi.BooksUnits).getUnits())
    }
}
