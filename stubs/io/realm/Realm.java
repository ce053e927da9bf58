// Stand-in for Realm (its native core does not run here): a thread's handle on an in-memory store.
// Each thread gets one handle a configuration, counted like the real one; changes made on any
// thread are seen at once.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Keeps one counted handle per thread and path in a thread-local map, each over the store that
 * RealmStore.of gives for its configuration; unlike Realm, which opens a file on disk, it keeps
 * every change in memory.
 */
public class Realm extends BaseRealm {
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Map<String, Realm> open = OPEN.get();
        // A handle already open at the same path is reused even when the configuration differs,
        // where Realm throws IllegalArgumentException for a second, different configuration of one
        // file.
        Realm realm = open.get(configuration.getPath());
        if (realm != null) {
            realm.references++;
            return realm;
        }
        realm = new Realm(configuration, RealmStore.of(configuration));
        open.put(configuration.getPath(), realm);
        return realm;
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        // The file is deleted even while a handle on it is open, where Realm throws
        // IllegalStateException.
        configuration.getFile().delete();
        return RealmStore.delete(configuration.getPath());
    }

    /** The handle an object's realm is reached through: this thread's open one, or a new one. */
    static Realm forStore(RealmStore store) {
        for (Realm realm : OPEN.get().values()) {
            if (realm.store == store) return realm;
        }
        for (RealmConfiguration configuration : RealmConfiguration.known(store.path)) {
            return new Realm(configuration, store);
        }
        throw new IllegalStateException("No configuration for " + store.path);
    }

    @Override
    void forget() {
        Map<String, Realm> open = OPEN.get();
        if (open.get(getPath()) == this) open.remove(getPath());
        store.removeListener(this, null);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        store.checkInSchema(clazz);
        return new RealmQuery<>(this, clazz, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        if (RealmStore.primaryKeyField(clazz) != null) {
            throw new io.realm.exceptions.RealmException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object = newInstance(clazz);
        store.manage(object);
        return object;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        java.lang.reflect.Field primaryKey = RealmStore.primaryKeyField(clazz);
        if (primaryKey == null) {
            throw new io.realm.exceptions.RealmException("'" + clazz.getSimpleName()
                    + "' has no primary key defined.");
        }
        E object = newInstance(clazz);
        RealmStore.write(object, primaryKey, primaryKeyValue);
        store.manage(object);
        return object;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new io.realm.exceptions.RealmException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    /**
     * The flags are ignored, and the argument itself becomes managed and is returned, where Realm
     * returns a new managed copy and leaves the argument unmanaged.
     */
    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        checkIfValid();
        store.manage(object);
        return object;
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects, ImportFlag... flags) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add(copyToRealm(object));
        return managed;
    }

    /** Stores the object, or copies its fields onto the stored one with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkIfValid();
        java.lang.reflect.Field primaryKey = RealmStore.primaryKeyField(object.getClass());
        if (primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        if (RealmStore.storeOf(object) == store) return object;
        // An existing stored object gets the argument's field values and is returned; otherwise
        // the argument itself is stored, not a copy.
        E existing = store.find(object.getClass(), primaryKey, RealmStore.read(object, primaryKey));
        if (existing == null) {
            store.manage(object);
            return object;
        }
        store.checkInTransaction();
        for (java.lang.reflect.Field field : RealmStore.persistedFields(object.getClass())) {
            Object value = RealmStore.read(object, field);
            if (value instanceof RealmList) {
                @SuppressWarnings("unchecked") RealmList<Object> list = (RealmList<Object>) RealmStore.read(existing, field);
                list.clear();
                list.addAll((RealmList<?>) value);
            } else {
                if (value instanceof RealmModel && RealmStore.storeOf(value) != store) store.manage((RealmModel) value);
                RealmStore.write(existing, field, value);
            }
        }
        store.touch();
        return existing;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add(copyToRealmOrUpdate(object));
        return managed;
    }

    /**
     * Unlike Realm, whose insert leaves the argument unmanaged, this makes the argument itself the
     * stored object.
     */
    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) copyToRealm(object);
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) copyToRealmOrUpdate(object);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return copyFromRealm(object, Integer.MAX_VALUE);
    }

    /**
     * A negative maxDepth is not rejected here, where Realm throws IllegalArgumentException; the
     * copy then has null links and empty lists.
     */
    public <E extends RealmModel> E copyFromRealm(E object, int maxDepth) {
        checkIfValid();
        if (!RealmObject.isValid(object) || !RealmObject.isManaged(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return Detacher.copy(object, maxDepth);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        return copyFromRealm(objects, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects, int maxDepth) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copyFromRealm(object, maxDepth));
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        store.delete(store.all(clazz));
    }

    public void deleteAll() {
        checkIfValid();
        store.delete(store.everything());
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Runs the transaction on a background thread with its own handle; the callbacks run on this
     * thread's looper.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
            final Transaction.OnSuccess onSuccess, final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper."
                    + " Async transaction with callback can only be called from a Looper thread.");
        }
        final Handler handler = looper == null ? null : new Handler(looper);
        final RealmConfiguration configuration = getConfiguration();
        Future<?> future = ASYNC.submit(() -> {
            Throwable failure = null;
            Realm background = Realm.getInstance(configuration);
            try {
                background.executeTransaction(transaction);
            } catch (Throwable e) {
                failure = e;
            } finally {
                background.close();
            }
            final Throwable error = failure;
            if (handler == null) return;
            handler.post(() -> {
                if (error == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(error);
                } else {
                    throw new io.realm.exceptions.RealmException("Async transaction failed", error);
                }
            });
        });
        // A thread with a looper waits (a short while at most) for the transaction to end, so that
        // its callbacks come at that looper's next turn, as a test's idle() expects of the device.
        if (handler != null && !isInTransaction()) {
            try {
                future.get(2, java.util.concurrent.TimeUnit.SECONDS);
            } catch (Exception ignored) {
                // Still running or failed: its callbacks come when it ends.
            }
        }
        return new RealmAsyncTask(future);
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        // No Looper check is made, where Realm throws IllegalStateException when a listener is
        // added on a thread without one.
        checkIfValid();
        store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeListener(this, null);
    }
}
