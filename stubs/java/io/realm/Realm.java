// Stand-in for Realm (Realm needs its own native library, which the JVM can't load): a small
// in-memory store that every instance shares, kept for the life of the process.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private boolean closed;

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Empty here: no write transaction is opened, and changes made outside one don't throw, as
     * they do in Realm.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Stores the object in place of the stored one with the same primary key, or adds it.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (STORE) {
            List<RealmObject> objects = list(object.getClass());
            Field key = primaryKey(object.getClass());
            for (int i = 0; i < objects.size(); i++) {
                RealmObject stored = objects.get(i);
                if (stored == object || (key != null && RealmQuery.read(stored, key.getName()).equals(RealmQuery.read(object, key.getName())))) {
                    objects.set(i, object);
                    return object;
                }
            }
            // Realm throws for a class without a primary key and returns a managed copy; this adds
            // the object itself.
            objects.add(object);
            return object;
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> stored(Class<E> clazz) {
        synchronized (STORE) {
            return new ArrayList<>((List<E>) list(clazz));
        }
    }

    static void remove(RealmObject object) {
        synchronized (STORE) {
            list(object.getClass()).remove(object);
        }
    }

    private static List<RealmObject> list(Class<?> clazz) {
        List<RealmObject> objects = STORE.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            STORE.put(clazz, objects);
        }
        return objects;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }
}
