// Stand-in for Realm's RealmQuery (Realm needs its own native library, which the JVM can't load).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A query over the stored objects of one class; each equalTo narrows it by a field's value.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Long> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, long value) {
        fields.add(field);
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    public RealmResults<E> findAllSorted(String field, Sort sort) {
        List<E> found = find();
        Comparator<E> comparator = (a, b) -> Long.compare(number(a, field), number(b, field));
        Collections.sort(found, sort == Sort.ASCENDING ? comparator : comparator.reversed());
        return new RealmResults<>(found);
    }

    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (E object : Realm.stored(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return found;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            if (number(object, fields.get(i)) != values.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The models' queried and sorted fields are whole numbers.
     */
    private static long number(Object object, String name) {
        return ((Number) read(object, name)).longValue();
    }

    static Object read(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Field not found: " + name, e);
        }
    }
}
