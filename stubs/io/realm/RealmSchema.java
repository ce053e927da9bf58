// Stand-in for Realm (its native core does not run here): the classes of a realm as a migration
// sees them. The store's classes are the model classes themselves, so their fields stay as compiled.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        try {
            return new RealmObjectSchema(store, store.classNamed(className));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean contains(String className) {
        return get(className) != null;
    }
}
