// Stand-in for Realm (its native core does not run here): marks a class whose objects a realm can
// store.
package io.realm;

public interface RealmModel {
}
