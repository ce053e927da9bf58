// Stand-in for Realm (its native core does not run here): the interface of generated model
// proxies. The in-memory store keeps the model objects themselves, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
