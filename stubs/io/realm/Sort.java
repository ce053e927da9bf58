// Stand-in for Realm (its native core does not run here): sort direction of a query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING,
}
