package app.library

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.Library.ShelfUnitLimitExceedException
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator.Order
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.DisplayBookUnit
import com.jalvinor.books.viewer.common.library.models.Filter
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import com.jalvinor.books.viewer.common.library.models.ShelfCollection
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import com.jalvinor.books.viewer.main.AppSettings
import com.jalvinor.books.viewer.main.ReaderSettings
import io.reactivex.rxjava3.core.Completable
import io.realm.Case
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.Sort
import logging.L
import sorting.BookSortingComparator
import java.io.Closeable
import java.util.Date
import java.util.Locale

class LibraryRepository(val realm: Realm) : Closeable {

    companion object {
        val instance = lazy { LibraryRepository(Realm.getDefaultInstance()) }

        fun checkInWriteTransaction(realm: Realm) {
            if (!realm.t0()) error("This method should be called in a write transaction.")
        }

        /**
         * 메타데이터와 구매 항목 정보를 도서에 반영함
         *
         * @return Boolean  데이터를 성공적으로 업데이트하였는지 여부
         */
        fun Book.applyMetadata(metadata: BookApi.Metadata?, item: LibraryApi.Items.Item): Boolean {
            if (isManaged) checkInWriteTransaction(realm)

            try {
                metadata?.let {
                    title = it.title.main
                    subtitle = it.title.sub
                    titlePrefix = it.title.prefix
                    author = it.authorString

                    val categoryIdList = it.categories.firstOrNull()?.run {
                        categoryName = name
                        genre = subGenre
                        listOf(id) + ancestorIds
                    } ?: listOf()

                    // The list always ends with 0, has no duplicates and is sorted high to low.
                    // For example, category 12 with ancestors [3, 0] gives [12, 3, 0], and a book
                    // with no category gives [0].
                    categoryIds = (categoryIdList + listOf(0))
                        .distinct().sortedWith(reverseOrder())

                    useSeries = (it.categories?.find { category -> category.isSeriesCategory } != null)

                    // Only non-webtoon comics use the reader's quality setting. Everything else,
                    // or an unset setting, stays "recommended".
                    comicQuality =
                        if (it.file.isComic && it.file.format != "webtoon")
                            ReaderSettings.comicQuality ?: "recommended"
                        else
                            "recommended"
                    // This must run after comicQuality is set, because the file size is looked up
                    // for that quality.
                    fileSizeInBytes = it.getFileSize(comicQuality)
                    // A "bom" comic is stored with the format "comic". An empty format is reported
                    // and stored as "unknown" rather than left empty.
                    format = if (it.file.isComic && it.file.format == "bom") {
                        "comic"
                    } else if (it.file.format.isEmpty()) {
                        FirebaseCrashlytics.getInstance().recordException(
                            IllegalArgumentException("format is empty for bookId ${metadata.bookId}")
                        )
                        "unknown"
                    } else {
                        it.file.format
                    }
                    isManga = it.file.isManga
                    isTrial = it.property.isTrial
                    isOpen = it.property.isOpen
                    isAdultsOnly = it.property.isAdultsOnly
                    isWaitForFreeAvailable = it.property.isWaitForFreeAvailable
                    pageCount = it.file.pageCount?.toInt() ?: 0
                    characterCount = it.file.characterCount?.toInt() ?: 0

                    serialThumbnailUrlString = it.serialThumbnail?.xxlarge
                    publishDate = it.publish?.ridibooksPublish

                    // The book is free if either the buy price or the rent price is 0. If price
                    // info is null, both checks fail and the result is false.
                    isFree = it.priceInfo?.buy?.price == 0 || it.priceInfo?.rent?.price == 0

                    val series = it.series
                    if (series != null) {
                        seriesId = series.id
                        seriesVolume = series.volume
                        // A missing unit is reported and falls back to "권" so countUnit is never
                        // null.
                        countUnit = series.property.unit ?: run {
                            FirebaseCrashlytics.getInstance().recordException(
                                NullPointerException("series.property.unit was null for bookId=${it.bookId}")
                            )
                            "권"
                        }
                        isSerial = series.property.isSerial
                        isCompleted = series.property.isCompleted
                    }
                }

                invalidatedType = null
                // A deleted purchase clears purchaseDate, and expiry and rental fields come
                // straight from the item.
                purchaseDate = if (!item.isDeleted) item.purchaseDate else null
                expDate = item.expireDate
                rentDays = item.rentDays
                remainTime = item.remainTime
                // The English locale keeps lowercasing independent of the device locale, so "NEW"
                // always matches "new".
                isMarkedAsNewFromServer = (item.downloadStatus?.toLowerCase(Locale.ENGLISH) == "new")

                serviceType = item.serviceType
            } catch (e: Exception) {
                with(FirebaseCrashlytics.getInstance()) {
                    log("Book metadata error for bookId=${metadata?.bookId}")
                    recordException(e)
                }
                L.e(this::class.java, "failed to set properties from metadata", e)
                return false
            }
            return true
        }

        /**
         * item의 정보로 도서의 DisplayBookUnit과 SearchBookUnit을 갱신함
         */
        fun Book.applyBookUnits(item: LibraryApi.Items.Item): Boolean {
            if (isManaged) checkInWriteTransaction(realm)

            try {
                // The book is added to the new unit before it is taken out of the old one. Line
                // 148 still sees the old unit because this.displayUnit is only reassigned at line
                // 150, so those two lines must keep their order.
                if (displayUnit == null || item.displayUnitId != displayUnit!!.id) {
                    val displayUnitId = item.displayUnitId
                    var displayUnit = realm.findDisplayBookUnit(displayUnitId)
                    if (displayUnit == null) {
                        displayUnit = realm.p1(DisplayBookUnit::class.java, displayUnitId)
                    }
                    with(displayUnit) {
                        title = item.displayTitle
                        type = item.displayType
                        books.add(this@applyBookUnits)
                    }
                    this.displayUnit?.apply { books.remove(this@applyBookUnits) }

                    this.displayUnit = displayUnit
                }
                // The order is updated even when the unit did not change.
                displayOrder = item.displayOrder

                // This follows the same add-then-remove order as the display unit above.
                if (searchUnit == null || item.searchUnitId != searchUnit!!.id) {
                    val searchUnitId = item.searchUnitId
                    var searchUnit = realm.findSearchBookUnit(searchUnitId)
                    if (searchUnit == null) {
                        searchUnit = realm.p1(SearchBookUnit::class.java, searchUnitId)
                    }
                    with(searchUnit) {
                        title = item.searchTitle
                        type = item.searchType
                        books.add(this@applyBookUnits)
                    }
                    this.searchUnit?.apply { books.remove(this@applyBookUnits) }

                    this.searchUnit = searchUnit
                }
                searchOrder = item.searchOrder
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                L.e(this::class.java, "failed to set book unit from metadata", e)
                return false
            }
            return true
        }

        fun Realm.findDisplayBookUnit(id: Int): DisplayBookUnit? =
            with(this.x1(DisplayBookUnit::class.java)) {
                e(DisplayBookUnit::id.name, id)
                h() as DisplayBookUnit?
            }

        fun Realm.findSearchBookUnit(id: Int): SearchBookUnit? =
            with(this.x1(SearchBookUnit::class.java)) {
                e(SearchBookUnit::id.name, id)
                h() as SearchBookUnit?
            }

        fun findShelfByUuid(realm: Realm, uuid: String): Shelf? {
            with(realm.x1(Shelf::class.java)) {
                f(Shelf::uuid.name, uuid)
                return h() as Shelf?
            }
        }

        fun Realm.getOrCreateShelfBook(unitId: Int, bookId: String): ShelfBook {
            // The key comes from unitId and bookId, so the same pair always resolves to the same
            // ShelfBook row.
            val pk = ShelfBook.generatePrimaryKey(unitId, bookId)
            var shelfBook = with(x1(ShelfBook::class.java)) {
                f(ShelfBook::primaryKey.name, pk)
                h() as ShelfBook?
            }
            if (shelfBook == null) {
                // A write transaction is needed only when a new row has to be created. A plain
                // lookup works outside one.
                checkInWriteTransaction(this)
                shelfBook = p1(ShelfBook::class.java, pk)

                shelfBook.unitId = unitId
                shelfBook.bookId = bookId
            }
            return shelfBook
        }

        fun getPrimaryShelfBooks(realm: Realm) =
            with(realm.x1(ShelfCollection::class.java)) {
                // Exactly one ShelfCollection is expected. The init block creates it when none
                // exists, so the !! holds after construction.
                val shelfCollection = h()!!

                shelfCollection.primaryShelfBooks
            }

        fun deleteAllBookUnits(realm: Realm) {
            checkInWriteTransaction(realm)

            val displayUnits = realm.x1(DisplayBookUnit::class.java).k().g()
            val searchUnits = realm.x1(SearchBookUnit::class.java).k().g()
            (displayUnits + searchUnits).forEach {
                (it as RealmObject).deleteFromRealm()
            }
        }

        fun Realm.removeBooksFromPrimaryShelf(books: ArrayList<Book>) {
            checkInWriteTransaction(this)

            val primaryShelfBooks = getPrimaryShelfBooks(this)

            // Books whose search unit id is -1 are left out. Every other book expands to all books
            // of its display unit, or to itself if it has none.
            val removedBooks = books
                .filter { it.searchUnit!!.id != -1 }
                .flatMap { it.displayUnit?.books ?: listOf(it) }

            primaryShelfBooks.removeAll(removedBooks.toSet())
        }

        fun queryBooks(query: RealmQuery<Book>, isGroupedPerSeries: Boolean, order: Order, filter: Filter?): List<Book> {
            filter?.run { applyFilter(query, this) }
            // Sorting by expiry also narrows the result to rentals whose expiry is now or later.
            if (order == Order.EXPIRE_DATE) {
                query.f("serviceType", "rent")
                val expDateName = Book::expDate.name
                query.greaterThanOrEqualTo(expDateName, Date())
            }

            val books: List<Book> = query.g().sortedWith(BookSortingComparator(order, isGroupedPerSeries))
            return if (isGroupedPerSeries) {
                books.map {
                    // Grouping replaces each book with its display unit's delegate. distinct keeps
                    // the first position of each in the sorted order.
                    it.displayUnit?.delegate ?: it
                }.distinct()
            } else {
                books
            }
        }

        fun applyFilter(realmQuery: RealmQuery<Book>, filter: Filter) {
            filter.categoryId?.let {
                // The pipes delimit whole ids, so "|12|" matches category 12 but not 112.
                realmQuery.a(
                    "categoryIdsString",
                    "|$it|",
                    Case.SENSITIVE
                )
            }
            filter.serviceType?.let {
                realmQuery.f(
                    Book::serviceType.name, it
                )
            }
        }

        fun copyUnmanagedBooks(books: List<Book>) =
            books.mapTo(ArrayList<Book>(books.size)) { com.bumptech.glide.d_2.U(it, Int.MAX_VALUE) }

        /**
         * shelfBooks를 unitId별로 그룹핑하여, bookId를 하나의 리스트로 구성함
         */
        fun List<ShelfBook>.groupBookIdsByUnitId(): LinkedHashMap<Int, MutableList<String>> {
            val result = linkedMapOf<Int, MutableList<String>>()
            // Units keep the order in which they are first seen, and book ids keep input order.
            // For example, (1,a),(2,b),(1,c) gives {1:[a,c], 2:[b]}.
            forEach { book ->
                result[book.unitId]?.run {
                    add(book.bookId)
                } ?: run {
                    result[book.unitId] = mutableListOf(book.bookId)
                }
            }
            return result
        }

        // 서재에 담긴 도서라면, 바뀐 SearchBookUnit 기준의 ShelfBook으로 교체함
        fun syncBookSearchUnit(book: Book) {
            checkInWriteTransaction(book.realm)

            val searchBookUnit = book.searchUnit!!
            val query = book.realm.x1(ShelfBook::class.java)
            query.f("bookId", book.bookId)
            // 서재에 담긴 적 없는 도서는 건너뜀
            if (query.b() == 0L) return
            val shelfBook = book.realm.getOrCreateShelfBook(searchBookUnit.id, book.bookId).apply {
                unitType = searchBookUnit.type
                unitTitle = searchBookUnit.title
            }
            // After this, the query matches only this book's shelf entries under other unit ids.
            query.n("unitId", searchBookUnit.id)
            // Each old entry is replaced at the same index so its position on the shelf is kept,
            // and is deleted afterwards.
            query.g().forEach { oldShelfBook ->
                oldShelfBook.shelves!!.forEach { shelf ->
                    shelf.books[shelf.books.indexOf(oldShelfBook)] = shelfBook
                }
                oldShelfBook.deleteFromRealm()
            }
        }

        /**
         * 도서의 invalidatedType을 바꾸고, 무효화 여부가 바뀐 도서의 bookId를 각 리스트에 담음
         */
        @JvmStatic
        fun updateInvalidatedType(
            book: Book, invalidatedBookIds: ArrayList<String>, validatedBookIds: ArrayList<String>,
            invalidatedType: String?
        ) {
            // Only state changes are recorded. A book that stays invalidated or stays valid is
            // added to neither list.
            val wasBookInvalidated = book.isMarkedAsInvalidated
            book.invalidatedType = invalidatedType
            when {
                book.isMarkedAsInvalidated && !wasBookInvalidated -> {
                    invalidatedBookIds.add(book.bookId)
                }
                !book.isMarkedAsInvalidated && wasBookInvalidated -> {
                    validatedBookIds.add(book.bookId)
                }
            }

            // A deleted or not-owned book also loses its expiry, rental days and new marker.
            if (arrayOf("deleted", "not_owner")
                .contains(invalidatedType)
            ) {
                book.expDate = null
                book.rentDays = null
                book.isMarkedAsNewFromServer = null
            }
        }

    }

    init {
        // This guarantees the single ShelfCollection that getPrimaryShelfBooks relies on.
        if (realm.x1(ShelfCollection::class.java).b() == 0L) {
            executeTransaction {
                realm.c1(ShelfCollection::class.java)
            }
        }
        if (AppSettings.needsLibraryMigration) {
            executeTransaction {
                deleteAllBookUnits(realm)
            }
            // The flag is cleared even if the deletion failed, because executeTransaction does not
            // rethrow.
            AppSettings.needsLibraryMigration = false
        }
    }

    val shelfCollection = lazy {
        realm.x1(ShelfCollection::class.java).h()
    }

    val primaryShelfBooks = lazy {
        getPrimaryShelfBooks(realm)
    }

    val shelfBookLazy = lazy { getPrimaryShelfBooks(realm) }

    override fun close() = realm.close()

    /**
     * Errors are logged and reported but not rethrown, so callers cannot tell whether the
     * transaction ran.
     */
    fun executeTransaction(transaction: () -> Unit) {
        try {
            realm.t1 { transaction() }
        } catch (e: Throwable) {
            L.e(LibraryRepository::class.java, "Failed to execute Realm transaction", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * completion runs on both the success and the error path.
     */
    fun refreshBook(bookId: String, completion: () -> Unit) {
        realm.u1(
            { transactionRealm ->
                BookQueries.findBook(transactionRealm, bookId)?.invalidatedType = null
            },
            { completion() },
            { completion() }
        )
    }

    fun getBook(bookId: String?) = bookId?.let { BookQueries.findBook(realm, it) }

    fun getSeriesBookId(bookId: String, searchType: Book.SeriesBookSearchType): String? {
        val book = getBook(bookId) ?: return null
        val books = if (book.isSeries) book.searchUnit?.books else null
        return when {
            books == null -> null
            // For a trial book, "next" is the lowest series volume among 0 and 1. PREVIOUS always
            // gives null.
            book.isTrial -> when (searchType) {
                Book.SeriesBookSearchType.NEXT -> {
                    books
                        .u()
                        .f(Book::seriesId.name, book.seriesId)
                        .i(Book::seriesVolume.name, arrayOf(0, 1))
                        .and()
                        .o(Book::seriesVolume.name, Sort.ASCENDING)
                        .h()?.bookId
                }
                else -> null
            }
            else -> when (searchType) {
                Book.SeriesBookSearchType.NEXT -> {
                    books
                        .u()
                        .f(Book::seriesId.name, book.seriesId)
                        .e(Book::seriesVolume.name, book.seriesVolume + 1)
                        .h()?.bookId
                }
                Book.SeriesBookSearchType.PREVIOUS -> {
                    with(book.seriesVolume - 1) {
                        // Volume 1 or lower has no previous volume, so this returns null without
                        // querying.
                        if (this <= 0) null
                        else {
                            books
                                    .u()
                                    .f(Book::seriesId.name, book.seriesId)
                                    .e(Book::seriesVolume.name, this)
                                    .h()?.bookId
                        }
                    }
                }
            }
        }
    }

    fun changeInvalidatedType(bookIds: List<String>, invalidatedType: String?, completion: (() -> Unit)?) {
        // Books whose invalidatedType already matches are filtered out first. If none remain,
        // completion runs at once and no transaction starts.
        val changedBookIds = realm.x1(Book::class.java)
            .j(Book::bookId.name, bookIds.toTypedArray())
            .notEqualTo("invalidatedType", invalidatedType, Case.SENSITIVE)
            .g()
            .map { it.bookId }
        if (changedBookIds.isEmpty()) {
            completion?.invoke()
            return
        }
        realm.u1(
            { transactionRealm ->
                transactionRealm.x1(Book::class.java)
                    .j(Book::bookId.name, changedBookIds.toTypedArray())
                    .g()
                    .forEach { it.invalidatedType = invalidatedType }
            },
            { completion?.invoke() },
            null
        )
    }

    fun getLatestSerialBook(seriesId: String): Book? =
            with(realm.x1(Book::class.java)) {
                f(Book::seriesId.name, seriesId)
                d("isSerial", true)
                o("lastOpenDate", Sort.DESCENDING)
                h()
            }

    fun getCachedPrimaryShelfBooks() = primaryShelfBooks.value

    fun addBooksToShelf(books: List<Book>, shelf: Shelf): Completable {
        // The books are copied unmanaged, and the shelf is looked up by uuid inside the
        // transaction. This way the Completable captures no managed objects.
        val unmanagedBooks = copyUnmanagedBooks(books)
        val shelfUuid = shelf.uuid
        return Completable.create { emitter ->
            try {
                realm.t1 {
                    it.addBooksToShelfInternal(unmanagedBooks, findShelfByUuid(it, shelfUuid)!!)
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    fun Realm.addBooksToShelfInternal(books: ArrayList<Book>, shelf: Shelf) {
        // Books in search unit -1 are skipped. A book whose display unit type is "shelf" brings in
        // every book of that display unit.
        val targetBookUnits = books.filter {
            it.searchUnit!!.id != -1
        }.fold(ArrayList<Pair<SearchBookUnit, Book>>()) { result, book ->
            val bookUnits =
                if (book.displayUnit?.type == "shelf") {
                    book.displayUnit!!.books.map { it.searchUnit!! to it }
                } else {
                    listOf(book.searchUnit!! to book)
                }
            result.addAll(bookUnits)
            result
        }.mapTo(ArrayList<ShelfBook>()) {
            val (searchUnit, book) = it
            getOrCreateShelfBook(searchUnit.id, book.bookId).apply {
                unitType = searchUnit.type
                unitTitle = searchUnit.title
                unitCount = searchUnit.count!!
            }
        }.filter { shelfBook ->
            shelf.books.none { book ->
                book.primaryKey == shelfBook.primaryKey
            }
        }

        // A shelf holds at most 1000 distinct units. addUnitCount counts new entries whose unit is
        // not on the shelf yet.
        val currentUnitCount = shelf.distinctBooks.size
        val addUnitCount = targetBookUnits.count { shelfBook ->
            shelf.books.none { book ->
                book.unitId == shelfBook.unitId
            }
        }
        if (currentUnitCount + addUnitCount > 1000) {
            throw ShelfUnitLimitExceedException()
        }
        // New entries go to the front of the shelf.
        shelf.books.addAll(0, targetBookUnits.toList())

        // One operation is recorded per unit, listing its book ids.
        targetBookUnits.groupBookIdsByUnitId().forEach { (unitId, bookIds) ->
            addShelfOperation("add_shelf_item", shelf, unitId, bookIds)
        }
    }

    // 선반 작업을 ShelfOperation 레코드로 기록함
    fun Realm.addShelfOperation(
        type: String,
        shelf: Shelf,
        unitId: Int? = null,
        bookIds: List<String>? = null,
        isRenamedName: Boolean = false
    ) {
        checkInWriteTransaction(this)

        c1(ShelfOperation::class.java).apply {
            actionType = type
            shelfUuid = shelf.uuid

            when (type) {
                "add_shelf" -> {
                    shelfName = shelf.name
                }
                "add_shelf_item", "delete_shelf_item" -> {
                    // These two types require both unitId and bookIds, and a null throws here.
                    this.unitId = unitId!!
                    this.bookIds = RealmList(*bookIds!!.toTypedArray())
                }
            }
            isRenaming = isRenamedName
        }
    }

    fun deleteBooks(books: List<Book>): Completable =
        Completable.create { emitter ->
            try {
                realm.t1 {
                    books.forEach { book -> book.deleteFromRealm() }
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }

    fun getUnassignedBooks(): List<Book> =
            with(realm.x1(SearchBookUnit::class.java)) {
                n(SearchBookUnit::id.name, -1)
                g().map { it.delegate!! }.sortedWith(BookSortingComparator(Order.DOWNLOAD_DATE, false))
            }

    fun countBooks(filter: Filter, isGroupedPerSeries: Boolean): Long {
        with(realm.x1(Book::class.java)) {
            applyFilter(this, filter)
            return if (isGroupedPerSeries) {
                g().map { it.displayUnit?.delegate ?: it }.distinct().count().toLong()
            } else {
                b()
            }
        }
    }

    fun hasBook(bookId: String): Boolean {
        with(realm.x1(Book::class.java)) {
            f(Book::bookId.name, bookId)
            return b() > 0
        }
    }

    fun getRecentBooks(limit: Long): RealmQuery<Book> {
        val query = realm.x1(Book::class.java).apply {
            d("isHiddenInRecentBooks", false)
            l("lastOpenDate")
            o("lastOpenDate", Sort.DESCENDING)
            m(limit)
        }
        return query
    }

    fun searchBooks(keyword: String, grouping: Boolean): List<Book> {
        // An empty keyword returns an empty list without querying.
        if (keyword.isEmpty()) return listOf()

        val searchedBooks = mutableSetOf<Book>()

        with(realm.x1(SearchBookUnit::class.java)) {
            if (grouping) {
                n(SearchBookUnit::id.name, -1)
            }
            g().forEach { searchUnit ->
                val delegate = searchUnit.delegate!!
                when {
                    // A matching unit title adds the delegate without checking the unit's books.
                    searchUnit.title.contains(keyword, true) -> {
                        searchedBooks.add(delegate)
                    }
                    else -> {
                        searchUnit.books
                            .u().run {
                                a(Book::title.name, keyword, Case.INSENSITIVE)
                                or()
                                a(Book::subtitle.name, keyword, Case.INSENSITIVE)
                                or()
                                a(Book::titlePrefix.name, keyword, Case.INSENSITIVE)
                                or()
                                a(Book::author.name, keyword, Case.INSENSITIVE)
                            }.run {
                                // For unit -1, each matching book is added on its own. Other units
                                // add only their delegate if any book matches.
                                if (searchUnit.id == -1) {
                                    searchedBooks += g()
                                } else if (b() > 0) {
                                    searchedBooks += delegate
                                }
                            }
                    }
                }
            }
        }
        val sortOrder = Order.PURCHASE_DATE
        return searchedBooks.sortedWith(BookSortingComparator(sortOrder, false))
    }

    fun Realm.removeShelfUnits(unitIds: ArrayList<Int>, shelfUuid: String, removeFromShelf: Boolean) {
        val shelf = findShelfByUuid(this, shelfUuid)!!

        // The results are collected before removal so the list stays usable afterwards.
        val removedShelfBooks = shelf.books.u().i("unitId", unitIds.toTypedArray()).g().a()

        shelf.books.removeAll(removedShelfBooks)

        removedShelfBooks.groupBookIdsByUnitId().forEach { (unitId, bookIds) ->
            addShelfOperation("delete_shelf_item", shelf, unitId, bookIds)
        }

        // A shelf book that belongs to no shelf anymore is deleted.
        removedShelfBooks.filter { it.shelves!!.isEmpty() }.forEach { it.deleteFromRealm() }

        // Books from the removed units that are not already among the primary shelf books are put
        // back there.
        if (removeFromShelf) {
            val primaryShelfBooks = getPrimaryShelfBooks(this)
            unitIds
                .mapNotNull { id -> findSearchBookUnit(id) }
                .fold(ArrayList<Book>()) { result, unit ->
                    result.addAll(unit.books)
                    result
                }
                .filter { book ->
                    primaryShelfBooks.u()
                        .f(Book::bookId.name, book.bookId)
                        .b() <= 0L
                }.let {
                    primaryShelfBooks.addAll(it)
                }
        }
    }

    fun saveReadingProgress(book: Book) {
        val bookId = book.bookId
        // Progress is clamped to 0..100. An empty or null location leaves the last stored location
        // unchanged.
        val readProgress = book.pendingReadingProgress.coerceIn(0, 100)
        val readingLocation = book.pendingRecentLocation
        realm.u1(
            { transactionRealm ->
                val updatingBook = BookQueries.findBook(transactionRealm, bookId)
                if (updatingBook != null) {
                    updatingBook.readingProgress = readProgress
                    if (!readingLocation.isNullOrEmpty()) {
                        updatingBook.lastRecentLocation = readingLocation
                    }
                    updatingBook.lastOpenDate = Date()
                }
            },
            null,
            null
        )
    }

    /**
     * Ids and items are paired by position, and any extra entries in the longer list are ignored.
     * A null expireDate falls back to expiryBasis.
     */
    fun updateExpiry(bookIds: List<String>, items: List<LibraryApi.Items.Item>, expiryBasis: Date): Completable =
        Completable.create { emitter ->
            try {
                realm.t1 { transactionRealm ->
                    bookIds.zip(items).forEach { (bookId, item) ->
                        BookQueries.findBook(transactionRealm, bookId)?.expDate = item.expireDate ?: expiryBasis
                    }
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }

}
