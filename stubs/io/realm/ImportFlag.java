// Stand-in for Realm (its native core does not run here): how objects are copied into a realm. The
// in-memory store stores the objects themselves, so the flag changes nothing.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET,
}
