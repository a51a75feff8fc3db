// Stand-in for Realm's Sort (Realm needs its own native library, which the JVM can't load).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
