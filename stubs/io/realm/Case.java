// Stand-in for Realm (its native core does not run here): whether string conditions match case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE,
}
