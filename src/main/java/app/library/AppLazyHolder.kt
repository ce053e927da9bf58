/*
 * Sends locally stored shelf operations to the library sync service in batches and reports each
 * outcome to a state machine. Live Realm queries split the rows whose id is null into shelf and
 * book operations. Each sync call snapshots one batch, posts it, and deletes the sent rows by
 * localId once the request succeeds. Errors are reported to Crashlytics only when unexpected, and
 * always become an ErrorEvent. Shelf syncs also start from bus events that pass the filter, so
 * terminatedSubject must be set before such an event can arrive.
 */
package app.library

import autodispose2.ScopeProvider
import com.tinder.StateMachine
import io.realm.OrderedCollectionChangeSet
import analytics.AnalyticsLogger
import autodispose2.autoDispose
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.EnabledFlag as EnabledStateEvent
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import com.jalvinor.books.viewer.common.util.UnhandledException
import helpers.BillingErrorFilters
import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.realm.Realm
import io.realm.RealmResults
import io.realm.kotlin.where
import javax.net.ssl.SSLException

class AppLazyHolder(private val library: LibraryRepository) {
    /**
     * Both sync methods scope their requests to this subject, so it must be assigned before any
     * sync runs; reading it while unset throws.
     */
    lateinit var terminatedSubject: CompletableSubject

    private val resultNotifier: StateMachine<Any, Any, Any>
    private val operations: RealmResults<ShelfOperation>
    private val newShelvesOperations: RealmResults<ShelfOperation>
    private val newBooksOperations: RealmResults<ShelfOperation>
    private val operationIds: RealmResults<ShelfOperation>

    /**
     * True while either capped query still holds a row; operations of other action types are not
     * counted.
     */
    val hasPendingOperations: Boolean
        get() = !(newShelvesOperations.isEmpty() && newBooksOperations.isEmpty())

    init {
        // Builds the sync state machine from its graph definition.
        resultNotifier = StateMachine.create<Any, Any, Any> { StateMachineConfigurer(this@AppLazyHolder, 0).invoke(this) }
        val realm = library.realm
        operations = allOperations(realm)
        // Capped at 10 rows per batch, against 1000 for book operations, so a backlog of 25 shelf
        // operations needs three successful syncs.
        newShelvesOperations =
            operations.where().`in`("actionType", arrayOf("add_shelf", "delete_shelf"))
                .limit(10).findAll()
        newBooksOperations =
            operations.where().`in`("actionType", arrayOf("add_shelf_item", "delete_shelf_item"))
                .limit(1000).findAll()
        // Rows that already have an id, the complement of allOperations.
        operationIds = realm.where<ShelfOperation>().isNotNull("id").findAll()
        // Every event passing the filter starts a shelf sync on the main scheduler; the
        // subscription is unbound, so nothing here disposes it.
        RxBus.observe(0, 6, EnabledStateEvent::class.java).observeOn(BillingErrorFilters.mainScheduler()).filter(
            AppComponentFactory.bookFilter
        ).autoDispose(ScopeProvider.UNBOUND)
            .subscribe { syncShelvesOperations() }
    }

    /**
     * Each call fires exactly one ErrorEvent, whether or not anything is reported.
     */
    fun handleError(error: Throwable) {
        // A composite counts as unhandled if any inner exception yields a cause, and then the
        // whole composite is recorded rather than that cause.
        if (error is CompositeException) {
            val errors = error.exceptions.mapNotNull { BillingErrorFilters.unhandledCause(it) }
            if (errors.isNotEmpty()) {
                FirebaseCrashlytics.getInstance().recordException(error)
                resultNotifier.transition(ErrorEvent)
                return
            }
        }
        // Composites with no unhandled inner cause also land here; expected errors and SSL
        // failures reach the state machine without a report.
        if (!BillingErrorFilters.isExpectedError(error) && error !is SSLException) {
            val rootCause = BillingErrorFilters.unhandledCause(error)
            if (rootCause != null) {
                FirebaseCrashlytics.getInstance().recordException(UnhandledException(rootCause))
            }
        }
        resultNotifier.transition(ErrorEvent)
    }

    fun syncBooksOperations() {
        // Signed-out users get SyncStartEvent and no request is made.
        if (!AuthManager.isLoggedIn()) {
            resultNotifier.transition(SyncStartEvent)
            return
        }
        // The snapshot freezes the batch, so the ids sent are the ids later deleted; rows added
        // during the request wait for the next sync.
        val savedOperations = newBooksOperations.createSnapshot()
        val localIds = savedOperations.map { it.localId }
        if (!savedOperations.isEmpty()) {
            // On success only the captured localIds are deleted, inside a write transaction; a
            // failure goes to handleError and leaves the rows for a retry.
            LibraryApi.shelfSyncService
                .createBooksOperations(LibraryApi.ShelfSyncOperationsCreationRequest(savedOperations
                    .map { operation -> LibraryApi.ShelfSyncOperation.create(operation) }))
                .observeOn(BillingErrorFilters.mainScheduler())
                .autoDispose(terminatedSubject)
                .subscribe(
                    { library.realm.executeTransaction { realm -> deleteByLocalIds(realm, localIds) } },
                    { handleError(it) }
                )
        } else {
            resultNotifier.transition(ChangeEvent)
        }
    }

    /**
     * Mirrors syncBooksOperations for shelf rows, ending in ShelfChangedEvent when the batch is
     * empty.
     */
    fun syncShelvesOperations() {
        if (!AuthManager.isLoggedIn()) {
            resultNotifier.transition(SyncStartEvent)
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
                    { library.realm.executeTransaction { realm -> deleteByLocalIds(realm, localIds) } },
                    { handleError(it) }
                )
        } else {
            resultNotifier.transition(ShelfChangedEvent)
        }
    }

    // The machine and the live queries under the names the states and callbacks use.
    val stateMachine: StateMachine<Any, Any, Any>
        get() = resultNotifier
    val shelfOperations: RealmResults<ShelfOperation>
        get() = operations
    val undoneOperations: RealmResults<ShelfOperation>
        get() = operationIds
    val store: LibraryRepository
        get() = library
    val repository: LibraryRepository
        get() = library

    fun postShelvesOperations() = syncShelvesOperations()
    fun postBooksOperations() = syncBooksOperations()

    /** New shelf operations were stored: a sync starts (on the library's scheduler). */
    fun onOperationsChanged(changes: OrderedCollectionChangeSet) {
        // Change sets with only deletions or modifications do nothing.
        if (changes.insertions.isNotEmpty()) {
            // DeferredAction(2) is scheduled only while a shared instance is set; the flush runs
            // either way.
            if (instance != null) {
                AnalyticsLogger.scheduler().scheduleDirect(DeferredAction(2))
            }
            AnalyticsLogger.flushEvents()
        }
    }

    companion object {
        @JvmField
        var instance: AppLazyHolder? = null

        /** The same holder, under the names other parts read it by. */
        @JvmStatic
        val sharedInstance: AppLazyHolder?
            get() = instance
        @JvmStatic
        val current: AppLazyHolder?
            get() = instance
        @JvmStatic
        val listener: AppLazyHolder?
            get() = instance

        @JvmStatic
        fun operationsOf(realm: Realm): RealmResults<ShelfOperation> = allOperations(realm)

        @JvmStatic
        fun allOperations(realm: Realm): RealmResults<ShelfOperation> {
            val query = realm.where<ShelfOperation>()
            query.isNull("id")
            return query.findAll()
        }

        @JvmStatic
        fun deleteByLocalIds(realm: Realm, localIds: List<Int>) {
            for (localId in localIds) {
                val operation = realm.where<ShelfOperation>().equalTo("localId", localId).findFirst()
                operation?.deleteFromRealm()
            }
        }
    }
}
