// Stand-in for Realm (its native core does not run here): the live result of a query. It runs the
// query again whenever the store has changed since it last looked; iterating walks a snapshot, so
// deleting while iterating is safe.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {
    private final BaseRealm realm;
    private final RealmStore store;
    private final Supplier<List<E>> query;
    private List<E> items;
    private long seenVersion = -1;
    /** An asynchronous query whose listeners have not yet been told it has loaded. */
    boolean loadPending;

    RealmResults(BaseRealm realm, RealmStore store, Supplier<List<E>> query) {
        this.realm = realm;
        this.store = store;
        this.query = query;
    }

    /** The objects of the field's class that link to the target, for a backlink field. */
    static RealmResults<Object> backlinks(RealmStore store, Object target, Field field) {
        Class<?> source = RealmStore.backlinkSource(field);
        String linkName = RealmStore.backlinkField(field);
        return new RealmResults<>(null, store, () -> {
            List<Object> linking = new ArrayList<>();
            for (Object candidate : store.all(source)) {
                for (Field link : RealmStore.persistedFields(source)) {
                    if (linkName != null && !link.getName().equals(linkName)) continue;
                    Object value = RealmStore.read(candidate, link);
                    if (value == target || value instanceof RealmList && ((RealmList<?>) value).containsSame(target)) {
                        linking.add(candidate);
                        break;
                    }
                }
            }
            return linking;
        });
    }

    List<E> snapshotItems() {
        long version = store.version();
        // The query runs again as soon as the store's version moves, even for a commit made on
        // another thread, whereas Realm updates a looper thread's results only when that realm
        // refreshes.
        if (items == null || version != seenVersion) {
            items = query.get();
            seenVersion = version;
        }
        return items;
    }

    @Override
    public E get(int location) {
        return snapshotItems().get(location);
    }

    @Override
    public int size() {
        return snapshotItems().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(snapshotItems()).iterator();
    }

    @Override
    public ListIterator<E> listIterator() {
        return new ArrayList<>(snapshotItems()).listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return new ArrayList<>(snapshotItems()).listIterator(location);
    }

    public Realm getRealm() {
        return realm instanceof Realm ? (Realm) realm : Realm.forStore(store);
    }

    public boolean isValid() {
        // Results with no realm, such as backlinks, report valid even after the realm they came
        // from is closed, whereas Realm's isValid gives false once the realm is closed.
        return realm == null || !realm.isClosed();
    }

    public boolean isManaged() {
        return true;
    }

    public boolean isLoaded() {
        // Always true here, even for findAllAsync results still flagged loadPending, whereas in
        // Realm an asynchronous query reports false until it has loaded.
        return true;
    }

    public boolean load() {
        return true;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, store, null, this::snapshotItems);
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return where().sort(fieldName1, sortOrder1, fieldName2, sortOrder2).findAll();
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return where().sort(fieldNames, sortOrders).findAll();
    }

    /** The results as they are now; later changes to the store do not reach them. */
    public RealmResults<E> freeze() {
        List<E> frozen = Collections.unmodifiableList(new ArrayList<>(snapshotItems()));
        return new RealmResults<>(realm, store, () -> frozen);
    }

    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(store, snapshotItems());
    }

    public E first() {
        List<E> list = snapshotItems();
        if (list.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return list.get(0);
    }

    public E first(E defaultValue) {
        List<E> list = snapshotItems();
        return list.isEmpty() ? defaultValue : list.get(0);
    }

    public E last() {
        List<E> list = snapshotItems();
        if (list.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return list.get(list.size() - 1);
    }

    public E last(E defaultValue) {
        List<E> list = snapshotItems();
        return list.isEmpty() ? defaultValue : list.get(list.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        List<E> list = new ArrayList<>(snapshotItems());
        if (list.isEmpty()) return false;
        store.delete((List<? extends RealmModel>) list);
        return true;
    }

    public boolean deleteFirstFromRealm() {
        if (isEmpty()) return false;
        RealmObject.deleteFromRealm((RealmModel) first());
        return true;
    }

    public boolean deleteLastFromRealm() {
        if (isEmpty()) return false;
        RealmObject.deleteFromRealm((RealmModel) last());
        return true;
    }

    public void deleteFromRealm(int location) {
        RealmObject.deleteFromRealm((RealmModel) get(location));
    }

    public Number max(String fieldName) {
        return aggregate(snapshotItems(), fieldName, 1);
    }

    public Number min(String fieldName) {
        return aggregate(snapshotItems(), fieldName, -1);
    }

    public Number sum(String fieldName) {
        return sum(snapshotItems(), fieldName);
    }

    public Date maxDate(String fieldName) {
        return (Date) extreme(snapshotItems(), fieldName, 1);
    }

    public Date minDate(String fieldName) {
        return (Date) extreme(snapshotItems(), fieldName, -1);
    }

    static Number aggregate(List<?> objects, String fieldName, int direction) {
        return (Number) extreme(objects, fieldName, direction);
    }

    private static Object extreme(List<?> objects, String fieldName, int direction) {
        Object best = null;
        for (Object object : objects) {
            Object value = RealmStore.readPath(object, fieldName);
            if (value != null && (best == null || direction * RealmQuery.compare(value, best) > 0)) best = value;
        }
        return best;
    }

    static Number sum(List<?> objects, String fieldName) {
        long whole = 0;
        double fraction = 0;
        boolean decimal = false;
        for (Object object : objects) {
            Object value = RealmStore.readPath(object, fieldName);
            if (value instanceof Double || value instanceof Float) {
                decimal = true;
                fraction += ((Number) value).doubleValue();
            } else if (value instanceof Number) {
                whole += ((Number) value).longValue();
            }
        }
        return decimal ? (Number) (fraction + whole) : (Number) whole;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.addListener(this, listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.removeListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeListener(this, null);
    }
}
