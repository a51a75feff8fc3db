// Stand-in for Realm's RealmObject (Realm needs its own native library, which the JVM can't load).
package io.realm;

/**
 * Base of the stored models. An object read from a query is the stored one itself.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the store; call it inside a transaction.
     */
    public void removeFromRealm() {
        Realm.remove(this);
    }
}
