// Stand-in for Realm (its native core does not run here): one class of a realm as a migration sees
// it; transform() runs a function over each stored object of the class.
package io.realm;

public class RealmObjectSchema {
    private final RealmStore store;
    private final Class<?> clazz;

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(RealmStore store, Class<?> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public String getClassName() {
        return clazz.getSimpleName();
    }

    public boolean hasField(String fieldName) {
        for (java.lang.reflect.Field field : RealmStore.persistedFields(clazz)) {
            if (field.getName().equals(fieldName)) return true;
        }
        return false;
    }

    public RealmObjectSchema transform(Function function) {
        for (Object object : store.all(clazz)) function.apply(new DynamicRealmObject((RealmModel) object));
        return this;
    }
}
