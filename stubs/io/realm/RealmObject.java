// Stand-in for Realm (its native core does not run here): base class of stored models. An object is
// managed once it is in a store, and stops being valid when it is deleted from it.
package io.realm;

import java.util.Collections;

/**
 * Uses store to mark an object as managed and removed to mark it deleted. Delete and listener
 * calls go to that store and fail when there is none.
 */
public abstract class RealmObject implements RealmModel {
    transient RealmStore store;
    transient boolean removed;

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(Collections.singletonList(object));
    }

    /** The object as it is now, readable on any thread; later changes to the store do not reach it. */
    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> E freeze() {
        return (E) freeze(this);
    }

    public static <E extends RealmModel> E freeze(E object) {
        if (!isManaged(object)) throw new IllegalArgumentException("It is only possible to freeze valid managed Realm objects.");
        if (!isValid(object)) throw new IllegalStateException("This object is invalid.");
        // Unlike Realm, which returns a managed frozen object, this returns a detached unmanaged
        // copy, so isManaged() on the result is false.
        return Detacher.copy(object, Integer.MAX_VALUE);
    }

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObject) {
            RealmObject realmObject = (RealmObject) object;
            return realmObject.store == null || !realmObject.removed;
        }
        return object != null;
    }

    public boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).store != null;
    }

    public Realm getRealm() {
        return getRealm(this);
    }

    public static Realm getRealm(RealmModel object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) {
            if (object instanceof RealmObject && ((RealmObject) object).removed) {
                throw new IllegalStateException("This object is invalid.");
            }
            return null;
        }
        return Realm.forStore(store);
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        managedStore(this).addListener(this, listener);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        managedStore(this).addListener(this, listener);
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmObjectChangeListener<E> listener) {
        managedStore(object).addListener(object, listener);
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        managedStore(object).addListener(object, listener);
    }

    public final void removeChangeListener(RealmObjectChangeListener listener) {
        managedStore(this).removeListener(this, listener);
    }

    public final void removeChangeListener(RealmChangeListener listener) {
        managedStore(this).removeListener(this, listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmObjectChangeListener<E> listener) {
        managedStore(object).removeListener(object, listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener<E> listener) {
        managedStore(object).removeListener(object, listener);
    }

    public final void removeAllChangeListeners() {
        managedStore(this).removeListener(this, null);
    }

    private static RealmStore managedStore(RealmModel object) {
        if (!(object instanceof RealmObject) || ((RealmObject) object).store == null) {
            throw new IllegalArgumentException("Cannot add listener to an unmanaged RealmObject.");
        }
        return ((RealmObject) object).store;
    }
}
