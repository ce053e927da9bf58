// Stand-in for Realm (its native core does not run here): the untyped view of a stored object that
// a migration works on. It reads and writes the model object's fields by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wraps one model object and reads or writes its fields by name through reflection, wrapping
 * linked objects and lists on the way out and unwrapping them on the way in; unlike Realm's class,
 * which extends RealmObject, this one only implements RealmModel, so it has no instance methods
 * such as isValid() or addChangeListener().
 */
public class DynamicRealmObject implements RealmModel {
    final RealmModel object;

    DynamicRealmObject(RealmModel object) {
        this.object = object;
    }

    static Object unwrap(Object value) {
        return value instanceof DynamicRealmObject ? ((DynamicRealmObject) value).object : value;
    }

    static Object wrap(Object value) {
        return value instanceof RealmModel && !(value instanceof DynamicRealmObject)
                ? new DynamicRealmObject((RealmModel) value) : value;
    }

    private Field field(String fieldName) {
        return RealmStore.field(object.getClass(), fieldName);
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        Object value = RealmStore.read(object, field(fieldName));
        return (E) (value instanceof RealmList ? getList(fieldName) : wrap(value));
    }

    public boolean getBoolean(String fieldName) {
        return (Boolean) get(fieldName);
    }

    public int getInt(String fieldName) {
        return ((Number) get(fieldName)).intValue();
    }

    public long getLong(String fieldName) {
        return ((Number) get(fieldName)).longValue();
    }

    public float getFloat(String fieldName) {
        return ((Number) get(fieldName)).floatValue();
    }

    public double getDouble(String fieldName) {
        return ((Number) get(fieldName)).doubleValue();
    }

    public String getString(String fieldName) {
        return get(fieldName);
    }

    public Date getDate(String fieldName) {
        return get(fieldName);
    }

    public DynamicRealmObject getObject(String fieldName) {
        return get(fieldName);
    }

    @SuppressWarnings("unchecked")
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        RealmList<Object> list = (RealmList<Object>) RealmStore.read(object, field(fieldName));
        return new RealmList<DynamicRealmObject>() {
            @Override
            public DynamicRealmObject get(int location) {
                return (DynamicRealmObject) wrap(list.get(location));
            }

            @Override
            public int size() {
                return list.size();
            }

            @Override
            public DynamicRealmObject set(int location, DynamicRealmObject element) {
                return (DynamicRealmObject) wrap(list.set(location, unwrap(element)));
            }

            @Override
            public void add(int location, DynamicRealmObject element) {
                list.add(location, unwrap(element));
            }

            @Override
            public DynamicRealmObject remove(int location) {
                return (DynamicRealmObject) wrap(list.remove(location));
            }
        };
    }

    public boolean hasField(String fieldName) {
        for (Field field : RealmStore.persistedFields(object.getClass())) {
            if (field.getName().equals(fieldName)) return true;
        }
        return false;
    }

    public String[] getFieldNames() {
        List<String> names = new ArrayList<>();
        for (Field field : RealmStore.persistedFields(object.getClass())) names.add(field.getName());
        return names.toArray(new String[0]);
    }

    public String getType() {
        return object.getClass().getSimpleName();
    }

    public void set(String fieldName, Object value) {
        Field field = field(fieldName);
        value = unwrap(value);
        if (value instanceof Number) value = convert((Number) value, field.getType());
        RealmStore.write(object, field, value);
        RealmStore store = RealmStore.storeOf(object);
        if (store != null) {
            if (value instanceof RealmModel && RealmStore.storeOf(value) != store) store.manage((RealmModel) value);
            store.touch();
        }
    }

    /** A number in the type of the field. */
    private static Object convert(Number value, Class<?> type) {
        if (type == Long.class || type == long.class) return value.longValue();
        if (type == Integer.class || type == int.class) return value.intValue();
        if (type == Short.class || type == short.class) return value.shortValue();
        if (type == Byte.class || type == byte.class) return value.byteValue();
        if (type == Double.class || type == double.class) return value.doubleValue();
        if (type == Float.class || type == float.class) return value.floatValue();
        return value;
    }

    public void setNull(String fieldName) {
        set(fieldName, null);
    }

    public void deleteFromRealm() {
        RealmObject.deleteFromRealm(object);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DynamicRealmObject && ((DynamicRealmObject) other).object == object;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(object);
    }
}
