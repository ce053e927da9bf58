// Stand-in for Realm (its native core does not run here): told which rows of a collection changed.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
