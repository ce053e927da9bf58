/*
 * Keeps the reader's library in a Realm database: the books, the display and search groups they
 * belong to, the user's shelves with the primary shelf list, and a log of shelf operations.
 * Companion helpers copy server purchase records and metadata onto Book objects and keep the group
 * memberships and ShelfBook rows in step; most of them need an open write transaction, which
 * checkInWriteTransaction enforces. Instance methods wrap that work in synchronous, asynchronous
 * or RxJava Completable transactions on the repository's realm, and each shelf change is also
 * recorded as a ShelfOperation row. The constructor makes sure a ShelfCollection exists before the
 * lazy shelf accessors read it, and close() closes the realm the repository holds.
 */
package app.library

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator.Order
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.DisplayBookUnit
import com.jalvinor.books.viewer.common.library.models.Filter
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import com.jalvinor.books.viewer.common.library.models.ShelfCollection
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.common.util.applyMetadata
import io.reactivex.rxjava3.core.Completable
import io.realm.Case
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.Sort
import logging.L
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.service.FileClearJobIntentService
import java.io.Closeable
import java.io.File
import java.util.Date
import java.util.Locale

/**
 * Wraps one Realm instance. close() closes that realm, so neither the repository nor the managed
 * objects it has handed out should be used after that.
 */
class LibraryRepository(val realm: Realm) : Closeable {

    companion object {
        /**
         * Holds one repository, created the first time the value is read and reused after that,
         * while getInstance and instance build a fresh one on every call.
         */
        val instanceLazy = lazy { AppComponentFactory.create() }

        /** A new repository on the library's realm; the caller closes it. */
        @JvmStatic
        fun getInstance(): LibraryRepository = AppComponentFactory.create()

        /**
         * The getter calls getInstance on every read. JvmName lets Java callers reach it as
         * instance() rather than getInstance().
         */
        @get:JvmName("instance")
        val instance: LibraryRepository
            get() = getInstance()

        /**
         * Realm rejects writes made outside a transaction; failing here first gives an
         * IllegalStateException with a clear message at the helper that was misused.
         */
        fun checkInWriteTransaction(realm: Realm) {
            if (!realm.isInTransaction) error("This method should be called in a write transaction.")
        }

        /**
         * 메타데이터와 구매 항목 정보를 도서에 반영함
         *
         * @return Boolean  데이터를 성공적으로 업데이트하였는지 여부
         */
        fun applyMetadata(book: Book, metadata: BookApi.Metadata?, item: LibraryApi.Items.Item): Boolean {
            // Inside this block, unqualified names such as title and realm belong to the book, so
            // realm is the book's own realm.
            with(book) {
            // An unmanaged book can be written freely. A managed one has to be in a write
            // transaction.
            if (isManaged) checkInWriteTransaction(realm)

            // Any exception is logged and reported, and the method returns false. Fields assigned
            // before the failure are not reset here.
            try {
                // With null metadata, only the purchase-record fields below are updated.
                metadata?.let {
                    title = it.title.main
                    subtitle = it.title.sub
                    titlePrefix = it.title.prefix
                    author = it.authorString

                    // Only the first category supplies the name and genre. Its id plus its
                    // ancestor ids make up the id list.
                    val categoryIdList = it.categories.firstOrNull()?.run {
                        categoryName = name
                        genre = subGenre
                        listOf(id) + ancestorIds
                    } ?: listOf()

                    // Adds 0, removes duplicates and sorts in descending order. For example,
                    // category 120 with ancestors [100, 0] gives [120, 100, 0, 0], then [120, 100,
                    // 0]. A book without categories gets [0].
                    categoryIds = (categoryIdList + listOf(0))
                        .distinct().sortedWith(reverseOrder())

                    // True when any category of the metadata is a series category.
                    isUseSeries = (it.categories?.find { category -> category.isSeriesCategory } != null)

                    // The user's comic quality is used only for comics whose format is not
                    // webtoon, and "recommended" is the fallback when no preference is set. This
                    // must run before the next line, because the file size depends on the chosen
                    // quality.
                    comicQuality =
                        if (it.file.isComic && it.file.format != "webtoon")
                            AppPreferences.comicQuality ?: "recommended"
                        else
                            "recommended"
                    fileSizeInBytes = it.getFileSize(comicQuality)
                    // A comic in "bom" format is stored as "comic". An empty format is reported
                    // and stored as "unknown". Any other format is kept as the server sent it.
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

                    // The book is free when either the buy price or the rent price is exactly 0.
                    // Missing price info yields false.
                    isFree = it.priceInfo?.buy?.price == 0 || it.priceInfo?.rent?.price == 0

                    val series = it.series
                    // Without series data, the series fields keep their earlier values instead of
                    // being cleared.
                    if (series != null) {
                        seriesId = series.id
                        seriesVolume = series.volume
                        // A missing unit is reported, and the fixed fallback string is stored in
                        // its place.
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

                // Applying a record always lifts an earlier invalidation, such as an expired or
                // deleted mark.
                invalidatedType = null
                // A deleted record leaves the book with no purchase date.
                purchaseDate = if (!item.isDeleted) item.purchaseDate else null
                expDate = item.expireDate
                rentDays = item.rentDays
                remainTime = item.remainTime
                // Lowercasing with Locale.ENGLISH keeps the device locale from changing the
                // comparison. A null status yields false.
                isMarkedAsNewFromServer = (item.downloadStatus?.lowercase(Locale.ENGLISH) == "new")

                serviceType = item.serviceType
            } catch (e: Exception) {
                with(FirebaseCrashlytics.getInstance()) {
                    log("Book metadata error for bookId=${metadata?.bookId}")
                    recordException(e)
                }
                // Here this is the book, so the log is tagged with the book's class.
                L.e(this::class.java, "failed to set properties from metadata", e)
                return false
            }
            return true
            }
        }

        /**
         * item의 정보로 도서의 DisplayBookUnit과 SearchBookUnit을 갱신함
         */
        fun applyBookUnits(book: Book, item: LibraryApi.Items.Item): Boolean {
            with(book) {
            if (isManaged) checkInWriteTransaction(realm)

            try {
                // The group changes only when the book has none or the record names another id.
                // The local displayUnit shadows the property, so this.displayUnit below still
                // refers to the old group.
                if (displayUnit == null || item.displayUnitId != displayUnit!!.id) {
                    val displayUnitId = item.displayUnitId
                    // Reuses an existing group with that primary key or creates one, which needs
                    // the write transaction checked above.
                    var displayUnit = findDisplayBookUnit(realm, displayUnitId)
                    if (displayUnit == null) {
                        displayUnit = realm.createObject(DisplayBookUnit::class.java, displayUnitId)
                    }
                    with(displayUnit) {
                        title = item.displayTitle
                        type = item.displayType
                        books.add(book)
                    }
                    // Takes the book out of its old group after adding it to the new one. Nothing
                    // happens when there was no old group.
                    this.displayUnit?.apply { books.remove(book) }

                    this.displayUnit = displayUnit
                }
                // The order is refreshed even when the group stays the same.
                displayOrder = item.displayOrder

                // Same steps as for the display group, applied to the search group.
                if (searchUnit == null || item.searchUnitId != searchUnit!!.id) {
                    val searchUnitId = item.searchUnitId
                    var searchUnit = findSearchBookUnit(realm, searchUnitId)
                    if (searchUnit == null) {
                        searchUnit = realm.createObject(SearchBookUnit::class.java, searchUnitId)
                    }
                    with(searchUnit) {
                        title = item.searchTitle
                        type = item.searchType
                        books.add(book)
                    }
                    this.searchUnit?.apply { books.remove(book) }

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
        }

        /**
         * Looks up a group by primary id. Returns null when none exists.
         */
        fun findDisplayBookUnit(realm: Realm, id: Int): DisplayBookUnit? =
            with(realm.where(DisplayBookUnit::class.java)) {
                equalTo(DisplayBookUnit::id.name, id)
                findFirst() as DisplayBookUnit?
            }

        /** The same as [findSearchBookUnit]. */
        fun findSearchUnit(realm: Realm, id: Int): SearchBookUnit? = findSearchBookUnit(realm, id)

        fun findSearchBookUnit(realm: Realm, id: Int): SearchBookUnit? =
            with(realm.where(SearchBookUnit::class.java)) {
                equalTo(SearchBookUnit::id.name, id)
                findFirst() as SearchBookUnit?
            }

        /**
         * Returns null when no shelf has that uuid.
         */
        fun findShelfByUuid(realm: Realm, uuid: String): Shelf? {
            with(realm.where(Shelf::class.java)) {
                equalTo(Shelf::uuid.name, uuid)
                return findFirst() as Shelf?
            }
        }

        /**
         * The primary key is built from the unit id and the book id, so there is at most one
         * ShelfBook per pair. Looking one up needs no transaction; creating one does, so the check
         * runs only on that path.
         */
        fun Realm.getOrCreateShelfBook(unitId: Int, bookId: String): ShelfBook {
            val pk = ShelfBook.generatePrimaryKey(unitId, bookId)
            var shelfBook = with(where(ShelfBook::class.java)) {
                equalTo(ShelfBook::primaryKey.name, pk)
                findFirst() as ShelfBook?
            }
            if (shelfBook == null) {
                checkInWriteTransaction(this)
                shelfBook = createObject(ShelfBook::class.java, pk)

                shelfBook.unitId = unitId
                shelfBook.bookId = bookId
            }
            return shelfBook
        }

        /**
         * Relies on the ShelfCollection that init creates; findFirst()!! throws without it. The
         * result is a managed list, so changing it is a write.
         */
        fun getPrimaryShelfBooks(realm: Realm) =
            with(realm.where(ShelfCollection::class.java)) {
                val shelfCollection = findFirst()!!

                shelfCollection.primaryShelfBooks
            }

        /**
         * Deletes every display and search group. applyBookUnits later creates any group it cannot
         * find, as records are applied again.
         */
        fun deleteAllBookUnits(realm: Realm) {
            checkInWriteTransaction(realm)

            val displayUnits = realm.where(DisplayBookUnit::class.java).alwaysTrue().findAll()
            val searchUnits = realm.where(SearchBookUnit::class.java).alwaysTrue().findAll()
            (displayUnits + searchUnits).forEach {
                (it as RealmObject).deleteFromRealm()
            }
        }

        /**
         * Skips books whose search group id is -1, and throws if a book has no search group. Each
         * remaining book expands to all books of its display group, or to itself when it has none,
         * so removing one volume takes its whole display group off the primary list.
         */
        fun removeBooksFromPrimaryShelf(realm: Realm, books: List<Book>) {
            with(realm) {
            checkInWriteTransaction(this)

            val primaryShelfBooks = getPrimaryShelfBooks(this)

            val removedBooks = books
                .filter { it.searchUnit!!.id != -1 }
                .flatMap { it.displayUnit?.books ?: listOf(it) }

            primaryShelfBooks.removeAll(removedBooks.toSet())
            }
        }

        /**
         * The filter is applied first. Sorting by expiry date also limits the result to rentals
         * whose expDate is still at or after now.
         */
        fun queryBooks(query: RealmQuery<Book>, isGroupedPerSeries: Boolean, order: Order, filter: Filter?): List<Book> {
            filter?.run { applyFilter(query, this) }
            if (order == Order.EXPIRE_DATE) {
                query.equalTo("serviceType", "rent")
                val expDateName = Book::expDate.name
                query.greaterThanOrEqualTo(expDateName, Date())
            }

            // Sorting happens in memory with BookSortingComparator, so every matching book is
            // loaded.
            val books: List<Book> = query.findAll().sortedWith(BookSortingComparator(order, isGroupedPerSeries))
            // When grouped, each book becomes the delegate of its display group. distinct keeps
            // the first occurrence, so the group takes the place of its best-sorted member. For
            // example, volumes at sorted positions 0 and 3 collapse to one entry at position 0.
            return if (isGroupedPerSeries) {
                books.map {
                    it.displayUnit?.delegate ?: it
                }.distinct()
            } else {
                books
            }
        }

        /**
         * Matches books whose categoryIdsString contains the id wrapped in vertical bars, compared
         * case-sensitively. When both filters are set, both conditions must hold.
         */
        fun applyFilter(realmQuery: RealmQuery<Book>, filter: Filter) {
            filter.categoryId?.let {
                realmQuery.contains(
                    "categoryIdsString",
                    "|$it|",
                    Case.SENSITIVE
                )
            }
            filter.serviceType?.let {
                realmQuery.equalTo(
                    Book::serviceType.name, it
                )
            }
        }

        /**
         * Managed books are copied out of the realm with their full object graph, so the copies
         * are not tied to this realm's thread and can be used inside another transaction.
         * Unmanaged books are passed through unchanged.
         */
        fun copyUnmanagedBooks(books: List<Book>) =
            books.mapTo(ArrayList<Book>(books.size)) { if (it.isManaged) it.realm.copyFromRealm(it, Int.MAX_VALUE) else it }

        /**
         * shelfBooks를 unitId별로 그룹핑하여, bookId를 하나의 리스트로 구성함
         */
        fun List<ShelfBook>.groupBookIdsByUnitId(): LinkedHashMap<Int, MutableList<String>> {
            // LinkedHashMap keeps the order in which unit ids first appear. For example, [(5,a),
            // (7,b), (5,c)] gives {5: [a, c], 7: [b]}.
            val result = linkedMapOf<Int, MutableList<String>>()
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
            // Needs a managed book that has a search group; the !! on the next line throws
            // otherwise.
            checkInWriteTransaction(book.realm)

            val searchBookUnit = book.searchUnit!!
            val query = book.realm.where(ShelfBook::class.java)
            query.equalTo("bookId", book.bookId)
            // 서재에 담긴 적 없는 도서는 건너뜀
            if (query.count() == 0L) return
            // Gets or creates the ShelfBook for the new group and refreshes its copy of the
            // group's type and title.
            val shelfBook = book.realm.getOrCreateShelfBook(searchBookUnit.id, book.bookId).apply {
                unitType = searchBookUnit.type
                unitTitle = searchBookUnit.title
            }
            // The same query object is narrowed further, here to the book's ShelfBooks under other
            // groups.
            query.notEqualTo("unitId", searchBookUnit.id)
            query.findAll().forEach { oldShelfBook ->
                oldShelfBook.shelves!!.forEach { shelf ->
                    shelf.books[shelf.books.indexOf(oldShelfBook)] = shelfBook
                }
                // Each old entry was first replaced at its own position in every shelf that held
                // it, so shelf order is kept. The entry is then deleted.
                oldShelfBook.deleteFromRealm()
            }
        }

        /**
         * 도서의 invalidatedType을 바꾸고, 무효화 여부가 바뀐 도서의 bookId를 각 리스트에 담음
         */
        fun updateInvalidatedType(
            book: Book, invalidatedBookIds: ArrayList<String>, validatedBookIds: ArrayList<String>,
            invalidatedType: String?
        ) {
            // Only changes in state are recorded. For example, null to "expired" adds the id to
            // invalidatedBookIds, and "expired" to null adds it to validatedBookIds. A change
            // between two values that both count as invalidated adds it to neither list.
            val wasBookInvalidated = book.isMarkedAsInvalidated()
            book.invalidatedType = invalidatedType
            when {
                book.isMarkedAsInvalidated() && !wasBookInvalidated -> {
                    invalidatedBookIds.add(book.bookId)
                }
                !book.isMarkedAsInvalidated() && wasBookInvalidated -> {
                    validatedBookIds.add(book.bookId)
                }
            }

            // Only "deleted" and "not_owner" clear the rental fields and the new-from-server mark.
            // Other types leave them as they are.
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
        // Creates the single ShelfCollection that getPrimaryShelfBooks and shelves() expect to
        // find.
        if (realm.where(ShelfCollection::class.java).count() == 0L) {
            executeTransaction {
                realm.createObject(ShelfCollection::class.java)
            }
        }
        // The flag is cleared after the transaction call, so the group deletion runs only once.
        if (AppPreferences.needsLibraryMigration) {
            executeTransaction {
                deleteAllBookUnits(realm)
            }
            AppPreferences.needsLibraryMigration = false
        }
    }

    /**
     * The query runs on first access, and the managed result is cached from then on.
     */
    val shelfCollection = lazy {
        realm.where(ShelfCollection::class.java).findFirst()
    }

    /**
     * Caches the primary shelf list on first access; getCachedPrimaryShelfBooks reads it.
     */
    val primaryShelfBooks = lazy {
        getPrimaryShelfBooks(realm)
    }

    /**
     * A second, separate cache of the same primary shelf list.
     */
    val shelfBookLazy = lazy { getPrimaryShelfBooks(realm) }

    override fun close() = realm.close()

    /** The library's realm, under the name the library screen reads it by. */
    val dao: Realm
        get() = realm

    /**
     * Realm cancels the transaction when the block throws. Here the error is logged and reported
     * but not rethrown, so callers cannot tell that nothing was written.
     */
    fun executeTransaction(transaction: () -> Unit) {
        try {
            realm.executeTransaction { transaction() }
        } catch (e: Throwable) {
            L.e(LibraryRepository::class.java, "Failed to execute Realm transaction", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Clears the mark on Realm's background writer. completion runs after success and after
     * failure alike.
     */
    fun refreshBook(bookId: String, completion: () -> Unit) {
        realm.executeTransactionAsync(
            { transactionRealm ->
                AppComponentFactory.findBookById(transactionRealm, bookId)?.invalidatedType = null
            },
            { completion() },
            { completion() }
        )
    }

    /**
     * A null id gives null without a query.
     */
    fun getBook(bookId: String?) = bookId?.let { AppComponentFactory.findBookById(realm, it) }

    /**
     * Works only for series books that have a search group, and looks only among that group's
     * books.
     */
    fun getSeriesBookId(bookId: String, searchType: Book.SeriesBookSearchType): String? {
        val book = getBook(bookId) ?: return null
        val books = if (book.isSeries) book.searchUnit?.books else null
        return when {
            books == null -> null
            // For a trial book, NEXT gives the lowest of volumes 0 and 1 in the same series, and
            // PREVIOUS gives null.
            book.isTrial -> when (searchType) {
                Book.SeriesBookSearchType.NEXT -> {
                    books
                        .where()
                        .equalTo(Book::seriesId.name, book.seriesId)
                        .`in`(Book::seriesVolume.name, arrayOf<Int>(0, 1))
                        .and()
                        .sort(Book::seriesVolume.name, Sort.ASCENDING)
                        .findFirst()?.bookId
                }
                else -> null
            }
            else -> when (searchType) {
                // NEXT looks up volume + 1 in the same series.
                Book.SeriesBookSearchType.NEXT -> {
                    books
                        .where()
                        .equalTo(Book::seriesId.name, book.seriesId)
                        .equalTo(Book::seriesVolume.name, book.seriesVolume + 1)
                        .findFirst()?.bookId
                }
                // PREVIOUS looks up volume - 1, but volume 1 gives 0, which yields null without a
                // query.
                Book.SeriesBookSearchType.PREVIOUS -> {
                    with(book.seriesVolume - 1) {
                        if (this <= 0) null
                        else {
                            books
                                    .where()
                                    .equalTo(Book::seriesId.name, book.seriesId)
                                    .equalTo(Book::seriesVolume.name, this)
                                    .findFirst()?.bookId
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads on the calling thread which of the books currently hold a different value. When none
     * do, completion runs at once, synchronously.
     */
    fun changeInvalidatedType(bookIds: List<String>, invalidatedType: String?, completion: (() -> Unit)?) {
        val changedBookIds = realm.where(Book::class.java)
            .`in`(Book::bookId.name, bookIds.toTypedArray())
            .notEqualTo("invalidatedType", invalidatedType, Case.SENSITIVE)
            .findAll()
            .map { it.bookId }
        if (changedBookIds.isEmpty()) {
            completion?.invoke()
            return
        }
        // Managed objects cannot cross threads, so the async write finds the books again by id.
        // completion runs only on success, because no error callback is given.
        realm.executeTransactionAsync(
            { transactionRealm ->
                transactionRealm.where(Book::class.java)
                    .`in`(Book::bookId.name, changedBookIds.toTypedArray())
                    .findAll()
                    .forEach { it.invalidatedType = invalidatedType }
            },
            { completion?.invoke() },
            null
        )
    }

    /**
     * Among serial books of the series, picks the one with the latest lastOpenDate.
     */
    fun getLatestSerialBook(seriesId: String): Book? =
            with(realm.where(Book::class.java)) {
                equalTo(Book::seriesId.name, seriesId)
                equalTo("isSerial", true)
                sort("lastOpenDate", Sort.DESCENDING)
                findFirst()
            }

    /**
     * The primary shelf list, cached by the first call.
     */
    fun getCachedPrimaryShelfBooks() = primaryShelfBooks.value

    /**
     * The books are copied and the uuid is captured before the Completable runs, so its body uses
     * no managed objects from the caller.
     */
    fun addBooksToShelf(books: List<Book>, shelf: Shelf): Completable {
        val unmanagedBooks = copyUnmanagedBooks(books)
        val shelfUuid = shelf.uuid
        return Completable.create { emitter ->
            try {
                realm.executeTransaction {
                    // The shelf is looked up again inside the transaction. If it is gone, !!
                    // throws, and the error reaches onError.
                    addShelfBooksInternal(it, unmanagedBooks, findShelfByUuid(it, shelfUuid)!!)
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Books with search group id -1 are dropped. A book whose display group has type "shelf"
     * brings in every book of that group, each paired with its own search group; any other book is
     * paired with its own search group alone. Each pair becomes a refreshed ShelfBook, and those
     * already on the shelf by primary key are skipped.
     */
    fun addShelfBooksInternal(realm: Realm, books: List<Book>, shelf: Shelf) {
        with(realm) {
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

        // The limit counts distinct units already on the shelf plus each new ShelfBook whose unit
        // id the shelf lacks. Two new books from one unit count as 2. For example, 998 units plus
        // 3 such books gives 1001, which throws and aborts the enclosing transaction.
        val currentUnitCount = shelf.distinctBooks.size
        val addUnitCount = targetBookUnits.count { shelfBook ->
            shelf.books.none { book ->
                book.unitId == shelfBook.unitId
            }
        }
        if (currentUnitCount + addUnitCount > 1000) {
            throw ShelfUnitLimitExceedException()
        }
        // Inserted at the front, so new entries come before existing ones in their target order.
        shelf.books.addAll(0, targetBookUnits.toList())

        // Writes one operation per unit id, carrying all of that unit's book ids.
        targetBookUnits.groupBookIdsByUnitId().forEach { (unitId, bookIds) ->
            addShelfOperation(this, "add_shelf_item", shelf, unitId, bookIds)
        }
        }
    }

    // 선반 작업을 ShelfOperation 레코드로 기록함
    fun addShelfOperation(
        realm: Realm,
        type: String,
        shelf: Shelf,
        unitId: Int? = null,
        bookIds: List<String>? = null,
        isRenamedName: Boolean = false
    ) {
        // Every operation stores its type, the shelf uuid and the rename flag. "add_shelf" also
        // stores the name, and the item types require a non-null unitId and bookIds. Other types
        // store nothing more.
        with(realm) {
        checkInWriteTransaction(this)

        createObject(ShelfOperation::class.java).apply {
            actionType = type
            shelfUuid = shelf.uuid

            when (type) {
                "add_shelf" -> {
                    shelfName = shelf.name
                }
                "add_shelf_item", "delete_shelf_item" -> {
                    this.unitId = unitId!!
                    this.bookIds = RealmList(*bookIds!!.toTypedArray())
                }
            }
            isRenaming = isRenamedName
        }
        }
    }

    /**
     * The saved paths are read before deletion, because deleted Realm objects can no longer be
     * read. The files are cleared only after the transaction succeeds.
     */
    fun deleteBooks(books: List<Book>): Completable =
        Completable.create { emitter ->
            try {
                // A removed book's folder goes with it: FileClearJobIntentService frees the path
                // at once and deletes the files in the background.
                val bookFolders = books.mapNotNull { book -> book.savedPath?.let { File(it) } }
                realm.executeTransaction {
                    books.forEach { book -> book.deleteFromRealm() }
                }
                bookFolders.forEach { FileClearJobIntentService.clearFile(ViewerUtils.getInstance(), it) }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }

    /**
     * Takes every search group except id -1, maps each to its delegate book and sorts by download
     * date, ungrouped.
     */
    fun getUnassignedBooks(): List<Book> =
            with(realm.where(SearchBookUnit::class.java)) {
                notEqualTo(SearchBookUnit::id.name, -1)
                findAll().map { it.delegate!! }.sortedWith(BookSortingComparator(Order.DOWNLOAD_DATE, false))
            }

    /**
     * When grouped, all matching books are loaded and distinct delegates are counted. Otherwise
     * Realm counts them without loading.
     */
    fun countBooks(filter: Filter, isGroupedPerSeries: Boolean): Long {
        with(realm.where(Book::class.java)) {
            applyFilter(this, filter)
            return if (isGroupedPerSeries) {
                findAll().map { it.displayUnit?.delegate ?: it }.distinct().count().toLong()
            } else {
                count()
            }
        }
    }

    fun hasBook(bookId: String): Boolean {
        with(realm.where(Book::class.java)) {
            equalTo(Book::bookId.name, bookId)
            return count() > 0
        }
    }

    /**
     * Returns the query unexecuted, so the caller decides whether to run it or observe it. limit
     * caps the result after sorting.
     */
    fun getRecentBooks(limit: Long): RealmQuery<Book> {
        val query = realm.where(Book::class.java).apply {
            equalTo("isHiddenInRecentBooks", false)
            isNotNull("lastOpenDate")
            sort("lastOpenDate", Sort.DESCENDING)
            limit(limit)
        }
        return query
    }

    /**
     * An empty keyword returns an empty list without querying.
     */
    fun searchBooks(keyword: String, grouping: Boolean): List<Book> {
        if (keyword.isEmpty()) return listOf()

        val searchedBooks = mutableSetOf<Book>()

        with(realm.where(SearchBookUnit::class.java)) {
            // When grouping, the group with id -1 is left out.
            if (grouping) {
                notEqualTo(SearchBookUnit::id.name, -1)
            }
            findAll().forEach { searchUnit ->
                val delegate = searchUnit.delegate!!
                when {
                    // A group whose title contains the keyword, ignoring case, contributes its
                    // delegate without checking its books.
                    searchUnit.title.contains(keyword, true) -> {
                        searchedBooks.add(delegate)
                    }
                    else -> {
                        // Otherwise a book matches when its title, subtitle, prefix or author
                        // contains the keyword, ignoring case.
                        searchUnit.books
                            .where().run {
                                contains(Book::title.name, keyword, Case.INSENSITIVE)
                                or()
                                contains(Book::subtitle.name, keyword, Case.INSENSITIVE)
                                or()
                                contains(Book::titlePrefix.name, keyword, Case.INSENSITIVE)
                                or()
                                contains(Book::author.name, keyword, Case.INSENSITIVE)
                            }.run {
                                // For the group with id -1, each matching book is added
                                // separately. Any other group adds only its delegate, and only
                                // when at least one of its books matches.
                                if (searchUnit.id == -1) {
                                    searchedBooks += findAll()
                                } else if (count() > 0) {
                                    searchedBooks += delegate
                                }
                            }
                    }
                }
            }
        }
        // The set has already removed duplicates; the results are sorted by purchase date,
        // ungrouped.
        val sortOrder = Order.PURCHASE_DATE
        return searchedBooks.sortedWith(BookSortingComparator(sortOrder, false))
    }

    /**
     * A null uuid returns without doing anything, while an unknown uuid throws on the !!.
     */
    fun removeShelfUnits(realm: Realm, unitIds: ArrayList<Int>, shelfUuid: String?, removeFromShelf: Boolean) {
        with(realm) {
        val shelf = findShelfByUuid(this, shelfUuid ?: return)!!

        // The snapshot fixes the list, because a live result drawn from shelf.books would shrink
        // while the entries are being removed.
        val removedShelfBooks = shelf.books.where().`in`("unitId", unitIds.toTypedArray()).findAll().createSnapshot()

        shelf.books.removeAll(removedShelfBooks)

        removedShelfBooks.groupBookIdsByUnitId().forEach { (unitId, bookIds) ->
            addShelfOperation(this, "delete_shelf_item", shelf, unitId, bookIds)
        }

        // ShelfBooks no longer on any shelf are deleted.
        removedShelfBooks.filter { it.shelves!!.isEmpty() }.forEach { it.deleteFromRealm() }

        // When set, the books of the removed search groups that are not yet on the primary list
        // are added to it.
        if (removeFromShelf) {
            val primaryShelfBooks = getPrimaryShelfBooks(this)
            unitIds
                .mapNotNull { id -> findSearchBookUnit(this, id) }
                .fold(ArrayList<Book>()) { result, unit ->
                    result.addAll(unit.books)
                    result
                }
                .filter { book ->
                    primaryShelfBooks.where()
                        .equalTo(Book::bookId.name, book.bookId)
                        .count() <= 0L
                }.let {
                    primaryShelfBooks.addAll(it)
                }
        }
        }
    }

    fun saveReadingProgress(book: Book) {
        val bookId = book.bookId
        // Values are read on the calling thread, because the book cannot be used inside the async
        // write. Progress is clamped, so 130 becomes 100 and -5 becomes 0.
        val readProgress = book.pendingReadingProgress.coerceIn(0, 100)
        val readingLocation = book.pendingRecentLocation
        realm.executeTransactionAsync(
            { transactionRealm ->
                val updatingBook = AppComponentFactory.findBookById(transactionRealm, bookId)
                if (updatingBook != null) {
                    updatingBook.readingProgress = readProgress
                    // A null or empty location keeps the stored one.
                    if (!readingLocation.isNullOrEmpty()) {
                        updatingBook.recentLocation = readingLocation
                    }
                    updatingBook.lastOpenDate = Date()
                }
            },
            null,
            null
        )
    }

    /**
     * Ids and records are paired by position, and zip ignores the extra entries of the longer
     * list. A record without expireDate gets expiryBasis.
     */
    fun updateExpiry(bookIds: List<String>, items: List<LibraryApi.Items.Item>, expiryBasis: Date): Completable =
        Completable.create { emitter ->
            try {
                realm.executeTransaction { transactionRealm ->
                    bookIds.zip(items).forEach { (bookId, item) ->
                        AppComponentFactory.findBookById(transactionRealm, bookId)?.expDate = item.expireDate ?: expiryBasis
                    }
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }


    fun addShelf(name: String): Completable =
        Completable.create(ShelfAddRemoveTransaction(this, name, ShelfAddRemoveTransaction.Kind.ADD_SHELF))

    fun removeShelf(uuid: String): Completable =
        Completable.create(ShelfAddRemoveTransaction(this, uuid, ShelfAddRemoveTransaction.Kind.REMOVE_SHELF))

    fun renameShelf(shelf: Shelf, name: String): Completable =
        Completable.create(ShelfRenameTransaction(this, shelf.uuid, name))

    /** Puts copies of the books on the shelf; they stay where they are. */
    fun copyBooksToShelf(books: List<Book>, shelf: Shelf): Completable =
        Completable.create(ShelfBookOperation(ShelfBookOperation.Kind.ADD_BOOKS, this, copyUnmanagedBooks(books), shelf.uuid))

    /** Moves the books from one shelf to another. */
    fun moveBooks(books: List<Book>, fromShelf: Shelf, toShelf: Shelf): Completable =
        Completable.create(
            ShelfBooksTransaction(this, toShelf.uuid, copyUnmanagedBooks(books), unitIdsOf(books), fromShelf.uuid)
        )

    /**
     * Only the distinct search group ids of the books are passed on.
     */
    fun removeBooksFromShelf(books: List<Book>, shelf: Shelf): Completable =
        Completable.create(ShelfBookOperation(ShelfBookOperation.Kind.REMOVE_UNITS, this, unitIdsOf(books), shelf.uuid))

    /** Takes the books off the primary shelf; they stay in the library. */
    fun removeBooks(books: List<Book>): Completable {
        // Ids are taken now, so the action finds the managed books again when it runs.
        val bookIds = books.map { it.bookId }
        // Completes even when the transaction failed, because executeTransaction swallows the
        // error.
        return Completable.fromAction {
            executeTransaction {
                val managedBooks = bookIds.mapNotNull { AppComponentFactory.findBookById(realm, it) }
                removeBooksFromPrimaryShelf(realm, managedBooks)
            }
        }
    }

    fun updateReadingState(books: List<Book>, isRead: Boolean): Completable {
        // Ids are taken now, so the books are found again inside the transaction when the action
        // runs.
        val bookIds = books.map { it.bookId }
        return Completable.fromAction {
            executeTransaction {
                bookIds.forEach { AppComponentFactory.findBookById(realm, it)?.isRead = isRead }
            }
        }
    }

    /**
     * Books without a search group are skipped, and duplicates are removed in first-seen order.
     * For example, [4, 4, 9] gives [4, 9].
     */
    private fun unitIdsOf(books: List<Book>): ArrayList<Int> =
        books.mapNotNullTo(ArrayList()) { it.searchUnit?.id }.distinct().toCollection(ArrayList())

    // The companion's helpers, for the transactions that reach them through a repository.
    fun findShelfByUuid(realm: Realm, uuid: String): Shelf? = LibraryRepository.findShelfByUuid(realm, uuid)

    fun getPrimaryShelfBooks(realm: Realm) = LibraryRepository.getPrimaryShelfBooks(realm)

    fun getPrimaryShelfBooks2(realm: Realm) = LibraryRepository.getPrimaryShelfBooks(realm)

    fun findSearchBookUnit(realm: Realm, id: Int): SearchBookUnit? = LibraryRepository.findSearchBookUnit(realm, id)

    fun deleteAllBookUnits(realm: Realm) = LibraryRepository.deleteAllBookUnits(realm)

    fun syncBookSearchUnit(book: Book) = LibraryRepository.syncBookSearchUnit(book)

    fun removeBooksFromPrimaryShelf(realm: Realm, books: List<Book>) = LibraryRepository.removeBooksFromPrimaryShelf(realm, books)

    fun applyMetadata(book: Book, metadata: BookApi.Metadata?, item: LibraryApi.Items.Item) =
        LibraryRepository.applyMetadata(book, metadata, item)

    fun applyBookUnits(book: Book, item: LibraryApi.Items.Item) = LibraryRepository.applyBookUnits(book, item)

    fun updateInvalidatedType(book: Book, invalidatedBookIds: ArrayList<String>, validatedBookIds: ArrayList<String>, invalidatedType: String?) =
        LibraryRepository.updateInvalidatedType(book, invalidatedBookIds, validatedBookIds, invalidatedType)

    fun updateInvalidatedTypes(bookIds: List<String>, invalidatedType: String?, completion: (() -> Unit)?) =
        changeInvalidatedType(bookIds, invalidatedType, completion)

    /** Must run in the write transaction that then makes the search unit of the local books. */
    fun prepareSearchUnit(realm: Realm) = checkInWriteTransaction(realm)

    /**
     * Thrown by addShelfBooksInternal when a shelf would exceed 1000 units.
     */
    class ShelfUnitLimitExceedException : Exception()

    /**
     * Saves a purchased book from its purchase record and metadata, in a write transaction.
     * Returns false when the record could not be applied.
     */
    fun saveBook(item: LibraryApi.Items.Item, metadata: BookApi.Metadata): Boolean {
        // A missing book is created with its id as primary key, which needs the write transaction.
        val book = getBook(item.bookId) ?: realm.createObject(Book::class.java, item.bookId)
        // When applyMetadata fails, applyBookUnits is skipped. A book created above stays, with
        // whatever fields were already set.
        if (!applyMetadata(book, metadata, item) || !applyBookUnits(book, item)) return false
        // Moves the book's existing shelf entries onto its current search group before the book is
        // put on the primary list.
        syncBookSearchUnit(book)
        val primaryShelfBooks = getPrimaryShelfBooks(realm)
        if (!primaryShelfBooks.contains(book)) primaryShelfBooks.add(book)
        return true
    }

    /**
     * Saves a book known only by its metadata (a free book has no purchase record) in the groups
     * of the given unit id, in a write transaction.
     */
    fun saveFreeBook(metadata: BookApi.Metadata, unitId: Int): Book? {
        // The imported extension applyMetadata runs here, not the companion one that needs a
        // purchase record.
        val book = getBook(metadata.bookId) ?: realm.createObject(Book::class.java, metadata.bookId)
        book.applyMetadata(metadata)
        book.isFree = true
        val title = metadata.title.main
        // The same unit id serves as both the display group and the search group. A missing group
        // is created with type "book" and the book's title.
        val displayUnit = findDisplayBookUnit(realm, unitId)
            ?: realm.createObject(DisplayBookUnit::class.java, unitId).apply { this.title = title; type = "book" }
        // The contains checks keep a repeated save from adding the book twice.
        if (!displayUnit.books.contains(book)) displayUnit.books.add(book)
        book.displayUnit = displayUnit
        val searchUnit = findSearchBookUnit(realm, unitId)
            ?: realm.createObject(SearchBookUnit::class.java, unitId).apply { this.title = title; type = "book" }
        if (!searchUnit.books.contains(book)) searchUnit.books.add(book)
        book.searchUnit = searchUnit
        val primaryShelfBooks = getPrimaryShelfBooks(realm)
        if (!primaryShelfBooks.contains(book)) primaryShelfBooks.add(book)
        return book
    }

    /** Thrown when a new shelf would pass the number of shelves the server allows. */
    class ShelfLimitExceedException : Exception()

    /** The same repository under the name the bridge reads it by. */
    val database: LibraryRepository
        get() = this

    /** The most recently opened book of the series, or null when none of it was opened. */
    fun getLastReadBook(seriesId: String): Book? =
        realm.where(Book::class.java)
            .equalTo(Book::seriesId.name, seriesId)
            .isNotNull("lastOpenDate")
            .sort("lastOpenDate", Sort.DESCENDING)
            .findFirst()

    /**
     * Applies fresh purchase records to the stored books of [bookIds]: the purchase date, expiry,
     * rental days and whether the book is expired or deleted (expiry wins, as when a book is
     * first saved). A book id without a record is marked deleted. Books not stored are skipped.
     */
    fun updateBooks(bookIds: List<String>, items: List<LibraryApi.Items.Item>, serverDate: Date): Completable =
        Completable.fromAction {
            // If two records share a book id, associateBy keeps the later one.
            val itemsById = items.associateBy { it.bookId }
            // A separate Realm is opened from the same configuration, so the action can run on
            // whatever thread subscribes. use closes it afterwards.
            Realm.getInstance(realm.configuration).use { background ->
                background.executeTransaction { transactionRealm ->
                    for (bookId in bookIds) {
                        val book = AppComponentFactory.findBookById(transactionRealm, bookId) ?: continue
                        val item = itemsById[bookId]
                        if (item == null) {
                            book.invalidatedType = "deleted"
                            continue
                        }
                        book.purchaseDate = if (item.isDeleted) null else item.purchaseDate
                        // Expiry is checked first. A record past its end is "expired" even when
                        // its purchase was deleted; otherwise a missing purchase date gives
                        // "deleted", else null.
                        book.invalidatedType = when {
                            item.expireDate != null && item.expireDate < serverDate -> "expired"
                            book.purchaseDate == null -> "deleted"
                            else -> null
                        }
                        book.expDate = item.expireDate
                        book.rentDays = item.rentDays
                        book.remainTime = item.remainTime
                    }
                }
            }
        }

    /**
     * Checks the expiry of the stored rentals again against [expiryBasis] (now when null), for the
     * books of [bookIds] or all books when null: a rental past its end is marked expired, and one
     * marked expired whose end is still ahead (a rental that had not started yet, or was
     * extended) becomes readable again. [completion] runs afterwards, also after a failure.
     */
    fun updateExpiry(completion: () -> Unit, bookIds: List<String>?, expiryBasis: Date?) {
        // A null basis means the current time at the call.
        val basis = expiryBasis ?: Date()
        realm.executeTransactionAsync(
            { transactionRealm ->
                val query = transactionRealm.where(Book::class.java).isNotNull(Book::expDate.name)
                if (bookIds != null) query.`in`(Book::bookId.name, bookIds.toTypedArray())
                for (book in query.findAll()) {
                    // An end date exactly equal to the basis counts as not expired.
                    val expired = book.expDate!! < basis
                    // Only an unmarked book becomes "expired", and only an "expired" mark is
                    // lifted. For example, a "deleted" book is left alone either way.
                    if (expired && book.invalidatedType == null) {
                        book.invalidatedType = "expired"
                    } else if (!expired && book.invalidatedType == "expired") {
                        book.invalidatedType = null
                    }
                }
            },
            { completion() },
            { completion() }
        )
    }

    /** The stored book of [bookId], or null; the same as [getBook]. */
    fun findBook(bookId: String?): Book? = getBook(bookId)

    /** Every stored book. */
    val allBooks: List<Book>
        get() = realm.where(Book::class.java).findAll()

    /** Runs [transaction] as an asynchronous write on this repository's Realm. */
    fun transaction(
        transaction: Realm.Transaction,
        onSuccess: Realm.Transaction.OnSuccess?,
        onError: Realm.Transaction.OnError?,
    ): io.realm.RealmAsyncTask = realm.executeTransactionAsync(transaction, onSuccess, onError)

    /** Kinds of change of the library's books that a list reacts to. */
    enum class EventType { UPDATED, DOWNLOAD_COMPLETED, DELETED, ADDED_TO_SHELF, DELETED_FROM_SHELF }

    /** The user's shelves. */
    fun shelves(): io.realm.RealmList<Shelf> = shelfCollection.value!!.shelves

    /** Every stored book; empty when the library holds none. */
    fun loadItems(): List<Book> = allBooks

    /** The [limit] books opened last (the recent books). */
    fun filterLastOpened(limit: Long): RealmQuery<Book> = getRecentBooks(limit)

    /** The stored books, for lists that can't ask the server. */
    fun localBooks(): List<Book> = allBooks

    /**
     * Records the ownership of a newly started rental: [ownership] pairs the remaining time
     * (String) with the rental's end (Date), written to the stored book of [bookId].
     */
    fun updateNewRentBookOwnership(bookId: String, ownership: Pair<*, *>): Completable =
        Completable.fromAction {
            // The values are cast as they are. A mismatched type throws inside the transaction,
            // and executeTransaction logs and swallows that error.
            executeTransaction {
                AppComponentFactory.findBookById(realm, bookId)?.let { book ->
                    book.remainTime = ownership.first as String?
                    book.expDate = ownership.second as Date?
                }
            }
        }
}
