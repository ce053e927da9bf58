// Stand-in for Realm (its native core does not run here): a list field of a model. It becomes
// managed with the object that holds it; an unmanaged object added to a managed list is stored too.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Holds the elements in a plain ArrayList; once store is set, set, add, remove and move notify it,
 * and models from another store are handed to it on the way in. Queries, snapshots, deletes and
 * listeners go through store and need it set.
 */
public class RealmList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();
    transient RealmStore store;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) throw new IllegalArgumentException("The objects argument cannot be null");
        Collections.addAll(items, objects);
    }

    private E adopt(E object) {
        if (object == null && store != null && !items.isEmpty() && items.get(0) instanceof RealmModel) {
            throw new IllegalArgumentException("RealmList does not accept null values.");
        }
        if (store != null && object instanceof RealmModel && RealmStore.storeOf(object) != store) {
            store.manage((RealmModel) object);
        }
        return object;
    }

    private void changed() {
        if (store != null) store.touch();
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E object) {
        E old = items.set(location, adopt(object));
        changed();
        return old;
    }

    @Override
    public void add(int location, E object) {
        items.add(location, adopt(object));
        modCount++;
        changed();
    }

    @Override
    public E remove(int location) {
        E old = items.remove(location);
        modCount++;
        changed();
        return old;
    }

    public void move(int oldPos, int newPos) {
        items.add(newPos, items.remove(oldPos));
        changed();
    }

    /** The list and its objects as they are now, readable on any thread; later changes do not reach them. */
    public RealmList<E> freeze() {
        checkManaged();
        RealmList<E> frozen = new RealmList<>();
        // Unlike Realm, whose frozen list stays managed, this returns an unmanaged list of
        // detached copies, so isManaged() on it gives false.
        for (E item : items) frozen.items.add(item instanceof RealmModel ? (E) Detacher.copy((RealmModel) item, Integer.MAX_VALUE) : item);
        return frozen;
    }

    public boolean isManaged() {
        return store != null;
    }

    /**
     * Always true in this stub; in Realm a managed list becomes invalid once its realm is closed
     * or the object holding it is deleted.
     */
    public boolean isValid() {
        return true;
    }

    public Realm getRealm() {
        return store == null ? null : Realm.forStore(store);
    }

    private void checkManaged() {
        if (store == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
    }

    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<>(null, store, null, () -> new ArrayList<>(items));
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return where().sort(fieldNames, sortOrders).findAll();
    }

    public E first() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(0);
    }

    public E first(E defaultValue) {
        return items.isEmpty() ? defaultValue : items.get(0);
    }

    public E last() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(items.size() - 1);
    }

    public E last(E defaultValue) {
        return items.isEmpty() ? defaultValue : items.get(items.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        checkManaged();
        if (items.isEmpty()) return false;
        store.delete((List<? extends RealmModel>) new ArrayList<>(items));
        return true;
    }

    public void deleteFromRealm(int location) {
        checkManaged();
        RealmObject.deleteFromRealm((RealmModel) items.get(location));
    }

    public Number max(String fieldName) {
        return RealmResults.aggregate(items, fieldName, 1);
    }

    public Number min(String fieldName) {
        return RealmResults.aggregate(items, fieldName, -1);
    }

    public Number sum(String fieldName) {
        return RealmResults.sum(items, fieldName);
    }

    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        checkManaged();
        return new OrderedRealmCollectionSnapshot<>(store, items);
    }

    public void addChangeListener(RealmChangeListener<RealmList<E>> listener) {
        checkManaged();
        store.addListener(this, listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        checkManaged();
        store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmList<E>> listener) {
        checkManaged();
        store.removeListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        checkManaged();
        store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        checkManaged();
        store.removeListener(this, null);
    }

    boolean containsSame(Object object) {
        for (E item : items) {
            if (item == object) return true;
        }
        return false;
    }

    void removeLinks(Set<Object> deleted) {
        if (items.removeIf(deleted::contains)) modCount++;
    }

    void restore(List<E> old) {
        items.clear();
        items.addAll(old);
        modCount++;
    }
}
