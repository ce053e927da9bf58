/*
 * A lazy factory whose integer i decides what to build or run for the reader activity. Kind 0
 * posts the book id, 1 gets the book view model, and 2 loads the next book in the series. Kinds 3
 * to 6 build progress info, a brightness controller, a key handler and last-page interest. Kind 7
 * saves the recent book, 8 recreates the activity, and any other value gets a series navigator;
 * kinds 0, 7 and 8 return Unit.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.series.SeriesNavigator
import com.jalvinor.books.viewer.reader.BookIdHolder2
import com.jalvinor.books.viewer.reader.BookProgressInfo
import com.jalvinor.books.viewer.reader.RecentBooksSync
import com.jalvinor.books.viewer.reader.ScreenBrightnessController
import com.jalvinor.books.viewer.reader.lastpage.LastPageInterest
import lifecycle.LifecycleProvider
import app.viewer.BookViewModel

class ReaderLazyProvider(private val activity: BaseReaderActivity, private val i: Int) : () -> Any? {
    override fun invoke(): Any? {
        val baseReaderActivity = this.activity
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                if (i != 6) {
                                    if (i != 7) {
                                        if (i != 8) {
                                            // Every i outside 0 to 8, negative values included,
                                            // gets a series navigator tied to the activity's
                                            // lifecycle.
                                            return SeriesNavigator(baseReaderActivity.book, LifecycleProvider.from(baseReaderActivity.lifecycle))
                                        }
                                        baseReaderActivity.recreate()
                                        return Unit
                                    }
                                    // Saving the recent book is skipped unless both the book and
                                    // the page controller allow sync.
                                    if (!baseReaderActivity.book.isSyncAvailable() || !baseReaderActivity.pageController.isSyncEnabled()) {
                                        return Unit
                                    }
                                    RecentBooksSync.saveRecentBook(baseReaderActivity.book)
                                    return Unit
                                }
                                return LastPageInterest(baseReaderActivity.book, LifecycleProvider.from(baseReaderActivity.lifecycle))
                            }
                            return baseReaderActivity.createKeyEventHandler()
                        }
                        return ScreenBrightnessController(baseReaderActivity.window)
                    }
                    return BookProgressInfo(baseReaderActivity.book)
                }
                // Kind 2 looks up the next series book id from the current book id, then loads
                // that book by its id.
                return baseReaderActivity.bookRepository.let { it.getBook(it.getSeriesBookId(baseReaderActivity.book.bookId, Book.SeriesBookSearchType.NEXT)) }
            }
            // Kind 1 goes through the activity's own store, factory and creation extras, so
            // repeated calls return the same view model for as long as that store lives.
            val provider = androidx.lifecycle.ViewModelProvider(
                baseReaderActivity.viewModelStore,
                baseReaderActivity.defaultViewModelProviderFactory,
                baseReaderActivity.defaultViewModelCreationExtras
            )
            val modelClass = BookViewModel::class
            val name = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key is ViewModelProvider's default key prefix followed by the class name, the
            // same key a plain class-based get would use.
            return provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$name", modelClass.java)
        }
        // Kind 0 posts the activity's book id on the RxBus for its subscribers.
        RxBus.post(BookIdHolder2(baseReaderActivity.bookId2))
        return Unit
    }
}
