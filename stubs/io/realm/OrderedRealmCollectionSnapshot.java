// Stand-in for Realm (its native core does not run here): the objects of a results or list as they
// were when it was taken; deleted objects stay in it but are no longer valid.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class OrderedRealmCollectionSnapshot<E> extends AbstractList<E> {
    private final RealmStore store;
    private final List<E> items;

    OrderedRealmCollectionSnapshot(RealmStore store, List<E> items) {
        this.store = store;
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean isValid() {
        return true;
    }

    public boolean isManaged() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        List<RealmModel> valid = new ArrayList<>();
        for (E item : items) {
            if (RealmObject.isValid((RealmModel) item)) valid.add((RealmModel) item);
        }
        if (valid.isEmpty()) return false;
        store.delete(valid);
        return true;
    }
}
