/*
 * Hands each book-open request to a new BookOpener tied to the activity's lifecycle, passing along
 * the request's source with its book id.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.appcompat.app.AppCompatActivity
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.jalvinor.books.viewer.common.BookOpener
import com.jalvinor.books.viewer.main.BookOpenRequest
import io.reactivex.rxjava3.functions.Consumer

/** Opens the book of each [BookOpenRequest] posted while the activity is alive. */
class BookOpenRequestHandler(private val activity: AppCompatActivity, private val kind: Int) : Consumer<BookOpenRequest> {
    override fun accept(request: BookOpenRequest) {
        // A new opener is made per request, and its work ends at the activity's matching lifecycle
        // event.
        BookOpener(activity, AndroidLifecycleScopeProvider.from(activity), request.from).openBookById(request.bookId)
    }
}
