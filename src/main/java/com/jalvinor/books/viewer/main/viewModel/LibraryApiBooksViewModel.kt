package com.jalvinor.books.viewer.main.viewModel

import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.N_2
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import autodispose2.AutoDispose
import com.pspdfkit.internal.jj
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.ViewerEvent
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.DisplayBookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.library.observers.RecentBookObserver
import com.jalvinor.books.viewer.common.util.BookMetadataUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.realm.RealmList
import java.util.Date
import library.LibraryComponent
import scheduling.UiSchedulers

abstract class LibraryApiBooksViewModel(
    sharedViewModel: LibrarySharedViewModel, groupBooksViewModel: BookUnitViewModel?,
) : LibraryBooksViewModel(sharedViewModel, groupBooksViewModel) {
    val pageCount = ObservableInt()
    val pendingResult = N_2<LibraryApi.ItemResult.Item>()
    val result = pendingResult
    var expiryDate: Date? = null

    var observer: RecentBookObserver? = null
    var disposeSignal = io.reactivex.rxjava3.subjects.d_2.create()
    val statusLiveData = N_2<RecentBookObserver.Status?>()
    val libraryLiveData = lazy {
        statusLiveData.map { status ->
            when (status) {
                null -> null
                is RecentBookObserver.Status.OnDeleted -> {
                    // A deletion exposes both the expired and the deleted book ids.
                    val exposedBookIds =
                        status.expiredBookIdsExposed + status.deletedBookIdsExposed
                    (LibraryRepository.EventType.DELETED to exposedBookIds)
                }

                is RecentBookObserver.Status.OnEventExposed -> {
                    when (status.event) {
                        LibraryEvent.BOOK_UPDATED -> LibraryRepository.EventType.UPDATED to status.bookIdsExposed
                        LibraryEvent.BOOK_DOWNLOAD_COMPLETED -> LibraryRepository.EventType.DOWNLOAD_COMPLETED to status.bookIdsExposed
                        LibraryEvent.BOOK_DELETED -> LibraryRepository.EventType.DELETED to status.bookIdsExposed
                        LibraryEvent.BOOK_ADDED_TO_SHELF -> LibraryRepository.EventType.ADDED_TO_SHELF to status.bookIdsExposed
                        LibraryEvent.BOOK_DELETED_FROM_SHELF -> LibraryRepository.EventType.DELETED_FROM_SHELF to status.bookIdsExposed
                    }
                }
            }
        }
    }

    val sourceObserver = Observer<RecentBookObserver.Status> { statusLiveData.j(it) }

    open fun getSortOrderLabel(): String? = null

    abstract fun getSortOrder(): LibraryApi.SortOrder

    abstract fun getPageIndexLiveData(): LiveData<Int>

    abstract fun setPageIndex(index: Int)

    final override fun getLibraryLiveData() = libraryLiveData.value
    final override var lastUpdated: Date
        get() = (if (isSelectionEnabled) expiryDate else null) ?: defaultLastUpdated
        set(value) {
            expiryDate = value
        }
    override val isSortable get() = isSelectionEnabled
    override val isSelectable = false
    override val isDownloadedOnly = false

    /**
     * Monitoring runs only while selection is disabled.
     */
    private val enableMonitoring get() = !isSelectionEnabled
    final override val isMonitoringEnabled get() = enableMonitoring

    init {
        RxBus.observe(0, 6, ViewerEvent::class.java)
            .observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSubject))
            .subscribe { reload() }
        // A RecentBookObserver is created only when a group book unit exists.
        groupBooksViewModel?.bookUnit?.also {
            observer = RecentBookObserver(jj(it.id, 6)).apply {
                // observeForever is not tied to a lifecycle, so onCleared must remove this
                // observer.
                bookIdExposed.observeForever(sourceObserver)
                // Attach the observer to the library on the event scheduler
                val library = LibraryComponent.library
                val eventScheduler = LibraryComponent.eventScheduler
                scheduler = eventScheduler
                eventScheduler.scheduleDirect(com.facebook.appevents.codeless.a_2(25, this, library))
            }
        }
    }

    final override fun isBookVisible(book: Book) =
        when {
            // Throws if isShelfMode has no value yet. In shelf mode currentShelf must be set.
            sharedViewModel.isShelfMode.value!! -> {
                // In shelf mode, books already in the shelf are hidden
                val shelf = sharedViewModel.currentShelf!!
                // An invalid shelf hides every book.
                shelf.isValid && !shelf.containsBook(book)
            }

            else -> {
                super.isBookVisible(book)
                true
            }
        }

    override fun reload() {
        if (isSelectionEnabled) {
            postBooks(null)
        }
        pendingResult.j(null)
        // Only while refreshing, completing the signal ends requests bound to it by
        // autoDisposable. A new signal is created so later requests can bind again.
        if (refreshingObservable.get()) {
            disposeSignal.onComplete()
            disposeSignal = io.reactivex.rxjava3.subjects.d_2.create()
        }
    }

    fun mapBooksToIds(books: Collection<Book>, fetchId: Boolean): Single<List<String>> {
        val observables = books.map { book ->
            findUnit(book)
                ?.let {
                    val unitId = it.id
                    val orderLabel = getSortOrderLabel()
                    val sortOrder = getSortOrder()
                    // Only EXPIRE_DATE passes the order type and direction; other orders send the
                    // label only.
                    when (sortOrder) {
                        LibraryApi.SortOrder.EXPIRE_DATE -> LibraryApi.itemService.getAllBookIdsInUnit(
                            unitId,
                            orderLabel,
                            sortOrder.orderType,
                            sortOrder.orderBy
                        )

                        else -> LibraryApi.itemService.getAllBookIdsInUnit(
                            unitId,
                            orderLabel
                        )
                    }
                        .flatMapObservable { bookIds -> Observable.fromIterable(bookIds) }
                        .onErrorResumeWith(Observable.empty())
                } ?: if (!fetchId || !book.isExpired(lastUpdated)) {
                Observable.just(book.bookId)
            } else {
                Observable.empty<String>()
            }
        }

        return Observable.g(observables).toList()
    }

    fun Single<LibraryApi.ItemResult.Item>.onDefaultSchedulers() {
        observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe({ pendingResult.j(it) }, { })
    }

    fun Single<Pair<List<LibraryApi.MainItems.Item>, List<BookApi.Metadata>>>.setMetadata(
        bookUnitClass: Class<*>,
        function: () -> Unit,
    ) {
        observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe(
                { (items, metadataList) ->
                    postBooks(items.buildBooks(metadataList, bookUnitClass, lastUpdated))
                    // The callback runs after both success and error, so callers can always finish
                    // their own state.
                    function()
                },
                { function() })
    }

    fun <T : Any> Single<T>.process() {
        observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe({ reload() }, { })
    }

    fun Single<List<Book>>.subscribeBooks() {
        observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(disposeSignal))
            .subscribe({ postBooks(it) }, { postBooks(null) })
    }

    override fun onCleared() {
        observer?.bookIdExposed?.removeObserver(sourceObserver)
        observer?.close()
        disposeSignal.onComplete()
        disposeSubject.onComplete()
        super.onCleared()
    }

    companion object {
        @JvmStatic
        fun updatePageCount(
            model: LibraryApiBooksViewModel,
            totalItemCount: Int,
        ) {
            if (model.isSelectionEnabled) {
                // Round up to whole pages of 48 items
                model.pageCount.set(
                    (totalItemCount / 48)
                            + (if (totalItemCount % 48 > 0) 1 else 0)
                )
                // A page index at or past the new count is reset to 0. With 0 items, or no page
                // index yet, the index is left alone.
                if (model.pageCount.get().takeIf { it > 0 }
                        ?.let { count -> model.getPageIndexLiveData().value?.let { it >= count } } == true
                ) {
                    model.setPageIndex(0)
                }
            } else {
                model.pageCount.set(0)
            }
        }

        @JvmStatic
        fun List<LibraryApi.MainItems.Item>.buildBooks(
            metadataList: List<BookApi.Metadata>,
            bookUnitClass: Class<*>,
            expiryBasis: Date,
        ) = metadataList.filter { !it.isDeleted }.map metadataMap@{ metadata ->
            val item =
                firstOrNull { it.bookId == metadata.bookId } ?: return@metadataMap null
            Book().apply book@{
                BookMetadataUtils.applyMetadata(this, metadata, item, expiryBasis)

                (bookUnitClass.getDeclaredConstructor().newInstance() as BookUnit)
                    .apply {
                        id = item.unitId
                        title = item.unitTitle
                        type = item.unitType
                        count = item.unitCount
                        // Each built unit holds only this one book.
                        books = RealmList(this@book)
                    }
                    .let {
                        if (it is DisplayBookUnit) {
                            displayUnit = it
                        } else {
                            searchUnit = it as SearchBookUnit
                        }
                    }
            }
        }.filterNotNull()
    }
}
