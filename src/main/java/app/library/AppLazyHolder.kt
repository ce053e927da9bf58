package app.library

import autodispose2.ScopeProvider
import autodispose2.autoDispose
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.EnabledStateEvent
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import com.jalvinor.books.viewer.common.util.UnhandledException
import com.jalvinor.books.viewer.reader.epub.EpubInitializers
import helpers.BillingErrorFilters
import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.Realm
import io.realm.RealmResults
import io.realm.kotlin.where
import javax.net.ssl.SSLException

/**
 * Keeps live Realm queries of pending shelf operations, uploads them in batches and reports each
 * outcome as an event to resultNotifier.
 */
class AppLazyHolder(private val library: LibraryRepository) {
    /**
     * Must be assigned before either sync method runs, or lateinit throws; uploads are disposed
     * once it completes.
     */
    lateinit var terminatedSubject: CompletableSubject

    private val resultNotifier: androidx.work.impl.model.e_2
    private val operations: RealmResults<ShelfOperation>
    private val newShelvesOperations: RealmResults<ShelfOperation>
    private val newBooksOperations: RealmResults<ShelfOperation>
    private val operationIds: RealmResults<ShelfOperation>

    val hasPendingOperations: Boolean
        get() = !(newShelvesOperations.isEmpty() && newBooksOperations.isEmpty())

    init {
        // Builds the sync state machine from its graph definition.
        val builder = com.tinder.e_2()
        ShelfSyncGraphDefinition(this, 0).invoke(builder)
        // Throws if the graph definition set no initial state.
        val initialState = requireNotNull(builder.a)
        val graph = com.tinder.c_2(initialState, builder.b.toMap(), builder.c.toList())
        resultNotifier = androidx.work.impl.model.e_2(graph)
        val realm = library.localDb
        operations = allOperations(realm)
        // Each batch holds at most 10 shelf operations; the results stay live, so new rows join
        // later batches.
        newShelvesOperations =
            operations.where().`in`("actionType", arrayOf("add_shelf", "delete_shelf"))
                .limit(10).findAll()
        // Book operations go in batches of up to 1000.
        newBooksOperations =
            operations.where().`in`("actionType", arrayOf("add_shelf_item", "delete_shelf_item"))
                .limit(1000).findAll()
        operationIds = realm.where<ShelfOperation>().l("id").findAll()
        // Each enabled event starts a shelf sync on the main scheduler; the unbound scope never
        // disposes this subscription.
        RxBus.observeEvents(0, 6, EnabledStateEvent::class.java).p(BillingErrorFilters.mainScheduler()).filter(
            BookQueries.bookFilter
        ).autoDispose(ScopeProvider.UNBOUND)
            .subscribe { syncShelvesOperations() }
    }

    fun handleError(error: Throwable) {
        // Records the composite once if any inner error has an unhandled cause.
        if (error is CompositeException) {
            val errors = error.exceptions.mapNotNull { BillingErrorFilters.unhandledCause(it) }
            if (errors.isNotEmpty()) {
                FirebaseCrashlytics.getInstance().recordException(error)
                resultNotifier.L0(ErrorEvent)
                return
            }
        }
        // Expected and SSL errors are not recorded, but an ErrorEvent is still sent.
        if (!BillingErrorFilters.isExpectedError(error) && error !is SSLException) {
            val rootCause = BillingErrorFilters.unhandledCause(error)
            if (rootCause != null) {
                FirebaseCrashlytics.getInstance().recordException(UnhandledException(rootCause))
            }
        }
        resultNotifier.L0(ErrorEvent)
    }

    fun syncBooksOperations() {
        // When logged out, nothing is uploaded and only SyncStartEvent is sent.
        if (!AuthManager.isLoggedIn()) {
            resultNotifier.L0(SyncStartEvent)
            return
        }
        // The snapshot fixes the batch, so a later change to the live results does not alter what
        // is sent; on success only these localIds are deleted, and operations added meanwhile stay
        // pending.
        val savedOperations = newBooksOperations.createSnapshot()
        val localIds = savedOperations.map { it.localId }
        if (!savedOperations.isEmpty()) {
            LibraryApi.shelfSyncService
                .createBooksOperations(LibraryApi.ShelfSyncOperationsCreationRequest(savedOperations
                    .map { operation -> LibraryApi.ShelfSyncOperation.create(operation) }))
                .observeOn(BillingErrorFilters.mainScheduler())
                .autoDispose(terminatedSubject)
                .subscribe(
                    { library.localDb.executeTransaction { realm -> deleteByLocalIds(realm, localIds) } },
                    { handleError(it) }
                )
        } else {
            // An empty batch reports ChangeEvent instead of uploading.
            resultNotifier.L0(ChangeEvent)
        }
    }

    fun syncShelvesOperations() {
        if (!AuthManager.isLoggedIn()) {
            resultNotifier.L0(SyncStartEvent)
            return
        }
        val savedOperations = newShelvesOperations.createSnapshot()
        val localIds = savedOperations.map { it.localId }
        if (!savedOperations.isEmpty()) {
            LibraryApi.shelfSyncService
                .createShelvesOperations(LibraryApi.ShelfSyncOperationsCreationRequest(savedOperations
                    .map { operation -> LibraryApi.ShelfSyncOperation.create(operation) }))
                .observeOn(BillingErrorFilters.mainScheduler())
                .autoDispose(terminatedSubject)
                .subscribe(
                    { library.localDb.executeTransaction { realm -> deleteByLocalIds(realm, localIds) } },
                    { handleError(it) }
                )
        } else {
            // An empty batch reports ShelfChangedEvent instead of uploading.
            resultNotifier.L0(ShelfChangedEvent)
        }
    }

    companion object {
        @JvmField
        var instance: AppLazyHolder? = null

        @JvmField
        val epubLazy: Lazy<Any?> = lazy(EpubInitializers(17))

        @JvmField
        val epubExtraLazy: Lazy<Any?> = lazy(EpubInitializers(18))

        @JvmStatic
        fun allOperations(realm: Realm): RealmResults<ShelfOperation> {
            val query = realm.where<ShelfOperation>()
            val baseRealm = query.a
            baseRealm.m()
            val keyPathMapping = baseRealm.a0().e
            query.b.h(keyPathMapping, "id")
            return query.findAll()
        }

        @JvmStatic
        fun deleteByLocalIds(realm: Realm, localIds: List<Int>) {
            for (localId in localIds) {
                val operation = realm.where<ShelfOperation>().e("localId", localId).h() as ShelfOperation?
                operation?.deleteFromRealm()
            }
        }
    }
}
