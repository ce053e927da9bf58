// Stand-in for Realm (its native core does not run here): the untyped view of a realm that a
// migration works on, naming classes and fields by strings. The in-memory store always starts at
// the current schema, so it is never opened.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class DynamicRealm extends BaseRealm {
    private DynamicRealm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    @Override
    void forget() {
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkIfValid();
        Class<?> clazz = store.classNamed(className);
        return new RealmQuery<>(this, store, DynamicRealmObject.class, () -> {
            List<DynamicRealmObject> objects = new ArrayList<>();
            for (Object object : store.all(clazz)) objects.add(new DynamicRealmObject((RealmModel) object));
            return objects;
        });
    }

    public DynamicRealmObject createObject(String className) {
        return new DynamicRealmObject(Realm.forStore(store).createObject(modelClass(className)));
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        return new DynamicRealmObject(Realm.forStore(store).createObject(modelClass(className), primaryKeyValue));
    }

    public void delete(String className) {
        checkIfValid();
        store.delete(store.all(modelClass(className)));
    }

    @SuppressWarnings("unchecked")
    private Class<? extends RealmModel> modelClass(String className) {
        return (Class<? extends RealmModel>) store.classNamed(className);
    }
}
