/*
 * A single callable that ignores its argument and runs one of two actions on a library book,
 * chosen by which constructor built it. Action 0 opens a detail page by posting an issue-detail or
 * series-detail event on RxBus. Action 1 resolves the book or its grouped unit and loads its
 * thumbnail or cover through CoverLoader. It then hands the image, book id, unit id and title to
 * requestPinShortcut.
 */
package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.main.ShowIssueDetailEvent
import com.jalvinor.books.viewer.main.ShowSeriesDetailEvent

import cover.CoverLoader

import io.realm.RealmObject

// action 0: open the detail page, 1: load the cover image
class BookActionFunction private constructor(
    val action: Int,
    val book: Book?,
    val bookUnit: BookUnit?,
    val fragment: LibraryBaseFragment?
) : (Any) -> Unit {
    /**
     * Detail-page action: book and fragment must be non-null when invoked.
     */
    constructor(book: Book, bookUnit: BookUnit?, fragment: LibraryBaseFragment) : this(action = 0, book, bookUnit, fragment)
    /**
     * Cover action: book may be null only when bookUnit resolves to a managed grouped unit that
     * has a delegate.
     */
    constructor(fragment: LibraryBaseFragment, bookUnit: BookUnit?, book: Book?) : this(action = 1, book, bookUnit, fragment)

    override fun invoke(it: Any) {
        when (action) {
            1 -> {
                val fragment: LibraryBaseFragment = this.fragment!!
                val context = fragment.context
                if (context != null) {
                    // The latest unit is used only while it is still managed by Realm and grouped;
                    // otherwise the action falls back to the book itself.
                    val groupedUnit = if (bookUnit != null) {
                        fragment.viewModel.getLatestUnit(bookUnit).takeIf {
                            RealmObject.isManaged<BookUnit>(it) && it.isGrouped()
                        }
                    } else {
                        null
                    }
                    val target: Book? = groupedUnit?.delegate ?: book
                    // A grouped unit always uses the full cover, and a single book prefers its
                    // thumbnail. For example, a book with both URIs loads the thumbnail, and one
                    // without a thumbnail loads the cover.
                    val coverUri =
                        if (groupedUnit != null) {
                            target!!.coverUri
                        } else {
                            target!!.thumbnailUri ?: target.coverUri
                        }

                    val bookId = target!!.bookId
                    val unitId = groupedUnit?.id
                    val book_title = groupedUnit?.title
                        ?: target.title

                    // The loader follows the URI picked above: thumbnail when it equals
                    // thumbnailUri, cover otherwise.
                    if (target.thumbnailUri == coverUri) {
                        CoverLoader.loadThumbnail(context, target) { image ->
                            requestPinShortcut(context, bookId, unitId, book_title, image)
                        }
                    } else {
                        CoverLoader.loadCover(context, target) { image ->
                            requestPinShortcut(context, bookId, unitId, book_title, image)
                        }
                    }
                    return
                } else {
                    return
                }
            }
            else -> {
                val book = this.book
                val unit = this.bookUnit
                val fragment = this.fragment!!

                val isFromSeries = book!!.isGroupedOnDisplay ||
                    book.isGroupedOnSearch || unit != null

                // Books of this service type open the issue page in the subscription library, or
                // when they do not come from a series. Everything else opens the series page.
                if (book.serviceType == "ridiselect" && (fragment.viewModel.isSubscriptionLibrary() || !isFromSeries)) {
                    RxBus.post(ShowIssueDetailEvent(book.bookId))
                } else {
                    val targetBook: Book =
                        if (unit != null) {
                            unit.delegate ?: book
                        } else {
                            book
                        }
                    // The series page is keyed by series id when there is one, else by the book id
                    // of the unit's delegate or of the book.
                    val newBookId = targetBook.seriesId ?: targetBook.bookId
                    val eventTrackerOpenBookFromValue = fragment.eventTrackerOpenBookFromValue

                    RxBus.post(
                        ShowSeriesDetailEvent(
                            newBookId,
                            eventTrackerOpenBookFromValue,
                            "long_press_popup"
                        )
                    )
                }
                return
            }
        }
    }
}
