// Stand-in for Realm (its native core does not run here): told which fields of an object changed.
package io.realm;

public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, ObjectChangeSet changeSet);
}
