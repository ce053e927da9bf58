// Stand-in for Realm (its native core does not run here): copies stored objects out of a store into
// plain objects, following links to the given depth; an object met twice is copied once.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

final class Detacher {
    private final Map<Object, Object> copies = new IdentityHashMap<>();

    private Detacher() {
    }

    static <E> E copy(E object, int maxDepth) {
        return new Detacher().detach(object, maxDepth);
    }

    /** Copies each object of the source store into a new store at the path. */
    static void copyStore(RealmStore source, RealmStore target) {
        Detacher detacher = new Detacher();
        for (RealmModel object : source.everything()) {
            target.adopt(detacher.detach(object, Integer.MAX_VALUE));
        }
    }

    @SuppressWarnings("unchecked")
    private <E> E detach(E object, int depth) {
        Object known = copies.get(object);
        if (known != null) return (E) known;
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copies.put(object, copy);
            for (Field field : RealmStore.persistedFields(object.getClass())) {
                Object value = RealmStore.read(object, field);
                if (value instanceof RealmList) {
                    RealmList<Object> list = new RealmList<>();
                    if (depth > 0) {
                        for (Object element : (RealmList<?>) value) {
                            list.add(element instanceof RealmModel ? detach(element, depth - 1) : element);
                        }
                    }
                    value = list;
                } else if (value instanceof RealmModel) {
                    value = depth > 0 ? detach(value, depth - 1) : null;
                }
                RealmStore.write(copy, field, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new io.realm.exceptions.RealmException("Could not copy " + object.getClass().getName(), e);
        }
    }
}
