// Stand-in for Realm's RealmResults (Realm needs its own native library, which the JVM can't load).
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found, in the order it gave them.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    public E first() {
        return items.get(0);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
