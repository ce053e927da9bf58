// Stand-in for Realm (its native core does not run here): what a Realm and a DynamicRealm share, a
// handle on one in-memory store that is open until closed as often as it was got.
package io.realm;

import java.io.File;
import java.io.IOException;

public abstract class BaseRealm implements java.io.Closeable {
    final RealmConfiguration configuration;
    final RealmStore store;
    int references = 1;
    boolean closed;

    BaseRealm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public long getVersion() {
        return store.version();
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEmpty() {
        checkIfValid();
        return store.isEmpty();
    }

    public boolean isInTransaction() {
        return !closed && store.isInTransaction();
    }

    public void beginTransaction() {
        checkIfValid();
        if (store.isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction for " + getPath());
        }
        store.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        store.commit();
    }

    public void cancelTransaction() {
        checkIfValid();
        store.cancel();
    }

    /** Changes of other threads are seen at once, so there is nothing to catch up on. */
    public void refresh() {
        checkIfValid();
    }

    /** Writes the realm's file and makes the store at that path a copy of this one. */
    public void writeCopyTo(File destination) {
        checkIfValid();
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file must not exist: " + destination);
        }
        try {
            if (!destination.createNewFile()) throw new IOException("Could not create " + destination);
        } catch (IOException e) {
            throw new io.realm.exceptions.RealmFileException(e.getMessage(), e);
        }
        RealmStore.copy(store, destination.getPath());
    }

    @Override
    public void close() {
        if (closed) return;
        if (--references <= 0) {
            if (store.isInTransaction()) store.cancel();
            closed = true;
            forget();
        }
    }

    abstract void forget();
}
