// Stand-in for Realm (its native core does not run here): moves an older schema to a newer one.
// The in-memory store always starts at the current schema, so no migration is ever needed.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
