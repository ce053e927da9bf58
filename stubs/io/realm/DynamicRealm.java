// Stand-in for Realm (its native core does not run here): the untyped view of a realm that a
// migration works on. The in-memory store always starts at the current schema, so it is never
// opened.
package io.realm;

public class DynamicRealm extends BaseRealm {
    private DynamicRealm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    @Override
    void forget() {
    }
}
