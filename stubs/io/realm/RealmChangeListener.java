// Stand-in for Realm (its native core does not run here): told after a write transaction that
// changed what it listens to.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
