// Stand-in for Realm's native storage core (Realm's own core is a native library for Android
// only): one in-memory store a realm path. Model objects are kept as they are; a write transaction
// takes the store's lock, notes the state of every object when it begins, rolls back to it when
// cancelled and tells the change listeners what changed when it commits.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    /**
     * Stores are kept only in this map for the life of the process, so nothing reaches disk,
     * unlike Realm, which keeps each realm in a file at its path.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final String path;
    private final Set<Class<?>> schema = new HashSet<>();
    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private long version;
    /** State of every object when the running write transaction began. */
    private Map<Class<?>, List<RealmModel>> tablesBefore;
    private Map<RealmModel, Object[]> valuesBefore;

    private RealmStore(String path) {
        this.path = path;
    }

    static synchronized RealmStore of(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getPath());
        if (store == null) {
            store = new RealmStore(configuration.getPath());
            STORES.put(store.path, store);
        }
        for (Object module : configuration.getModules()) {
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation != null) {
                Collections.addAll(store.schema, annotation.classes());
            }
        }
        return store;
    }

    static synchronized RealmStore existing(String path) {
        return STORES.get(path);
    }

    static synchronized boolean delete(String path) {
        // Only forgets the store and reports whether one was there, whereas Realm's deleteRealm
        // removes the files and throws IllegalStateException while an instance of the realm is
        // still open.
        return STORES.remove(path) != null;
    }

    synchronized long version() {
        return version;
    }

    void checkInSchema(Class<?> clazz) {
        if (!schema.isEmpty() && !schema.contains(clazz)) {
            throw new RealmException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    // region objects

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> clazz) {
        List<RealmModel> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table);
    }

    /** The model class of that simple name, among the schema's classes and those stored. */
    synchronized Class<?> classNamed(String className) {
        Set<Class<?>> known = new HashSet<>(schema);
        known.addAll(tables.keySet());
        for (Class<?> clazz : known) {
            if (clazz.getSimpleName().equals(className)) return clazz;
        }
        throw new IllegalArgumentException("Class does not exist in the Realm: " + className);
    }

    synchronized List<RealmModel> everything() {
        List<RealmModel> result = new ArrayList<>();
        for (List<RealmModel> table : tables.values()) {
            result.addAll(table);
        }
        return result;
    }

    synchronized boolean isEmpty() {
        for (List<RealmModel> table : tables.values()) {
            if (!table.isEmpty()) return false;
        }
        return true;
    }

    static RealmStore storeOf(Object object) {
        if (object instanceof RealmObject) {
            RealmObject realmObject = (RealmObject) object;
            return realmObject.removed ? null : realmObject.store;
        }
        return null;
    }

    /** Puts the object, and every object it links to, into the store. */
    void manage(RealmModel object) {
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException("Only RealmObject subclasses can be stored: " + object.getClass());
        }
        RealmObject realmObject = (RealmObject) object;
        if (realmObject.store == this && !realmObject.removed) return;
        if (realmObject.store != null && !realmObject.removed) {
            throw new IllegalArgumentException("Objects which belong to another Realm cannot be copied into this one.");
        }
        checkInTransaction();
        checkInSchema(object.getClass());
        Field primaryKey = primaryKeyField(object.getClass());
        if (primaryKey != null && find(object.getClass(), primaryKey, read(object, primaryKey)) != null) {
            throw new RealmPrimaryKeyConstraintException(
                    "Primary key value already exists: " + read(object, primaryKey));
        }
        synchronized (this) {
            List<RealmModel> table = tables.get(object.getClass());
            if (table == null) {
                table = new ArrayList<>();
                tables.put(object.getClass(), table);
            }
            // The object passed in is itself stored and becomes managed, whereas Realm's
            // copyToRealm leaves that object unmanaged and hands back a managed copy.
            table.add(object);
            realmObject.store = this;
            realmObject.removed = false;
            version++;
        }
        manageLinks(object);
    }

    private void manageLinks(RealmModel object) {
        for (Field field : persistedFields(object.getClass())) {
            Object value = read(object, field);
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<?> list = (RealmList<?>) value;
                if (list == null) {
                    list = new RealmList<>();
                    write(object, field, list);
                }
                list.store = this;
                for (Object element : new ArrayList<>(list)) {
                    if (element instanceof RealmModel && storeOf(element) != this) manage((RealmModel) element);
                }
            } else if (value instanceof RealmModel && storeOf(value) != this) {
                manage((RealmModel) value);
            }
        }
        for (Field field : backlinkFields(object.getClass())) {
            write(object, field, RealmResults.backlinks(this, object, field));
        }
    }

    /** Makes a new store at the path holding copies of the source store's objects. */
    static void copy(RealmStore source, String path) {
        RealmStore target = new RealmStore(path);
        target.schema.addAll(source.schema);
        synchronized (RealmStore.class) {
            STORES.put(path, target);
        }
        Detacher.copyStore(source, target);
    }

    /** Takes in an object whose links are taken in on their own. */
    synchronized void adopt(RealmModel object) {
        List<RealmModel> table = tables.get(object.getClass());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(object.getClass(), table);
        }
        table.add(object);
        ((RealmObject) object).store = this;
        for (Field field : persistedFields(object.getClass())) {
            Object value = read(object, field);
            if (value instanceof RealmList) ((RealmList<?>) value).store = this;
        }
        for (Field field : backlinkFields(object.getClass())) {
            write(object, field, RealmResults.backlinks(this, object, field));
        }
    }

    <E extends RealmModel> E find(Class<?> clazz, Field field, Object value) {
        for (Object candidate : all(clazz)) {
            if (Objects.equals(read(candidate, field), value)) {
                @SuppressWarnings("unchecked") E found = (E) candidate;
                return found;
            }
        }
        return null;
    }

    /** Removes the objects and every link and list entry that points at them. */
    void delete(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
        synchronized (this) {
            for (RealmModel object : objects) {
                if (storeOf(object) != this) continue;
                List<RealmModel> table = tables.get(object.getClass());
                if (table != null) table.remove(object);
                ((RealmObject) object).removed = true;
                doomed.add(object);
            }
            version++;
        }
        if (doomed.isEmpty()) return;
        for (RealmModel other : everything()) {
            for (Field field : persistedFields(other.getClass())) {
                Object value = read(other, field);
                if (value instanceof RealmList) {
                    ((RealmList<?>) value).removeLinks(doomed);
                } else if (value != null && doomed.contains(value)) {
                    write(other, field, null);
                }
            }
        }
    }

    synchronized void touch() {
        version++;
    }

    // endregion

    // region transactions

    void begin() {
        // The lock is reentrant, so a second begin on the same thread goes through and takes a
        // fresh snapshot, where Realm throws IllegalStateException for a transaction already in
        // progress.
        writeLock.lock();
        synchronized (this) {
            tablesBefore = new LinkedHashMap<>();
            valuesBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> entry : tables.entrySet()) {
                tablesBefore.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmModel object : entry.getValue()) {
                    valuesBefore.put(object, snapshot(object));
                }
            }
        }
    }

    void commit() {
        checkInTransaction();
        Map<RealmModel, Object[]> before = valuesBefore;
        Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<>());
        Map<Object, String[]> changedFields = new IdentityHashMap<>();
        synchronized (this) {
            // A list set on a stored object in the transaction becomes its managed list, as in Realm.
            for (List<RealmModel> table : new ArrayList<>(tables.values())) {
                for (RealmModel object : new ArrayList<>(table)) manageLinks(object);
            }
            for (List<RealmModel> table : tables.values()) {
                for (RealmModel object : table) {
                    Object[] old = before.get(object);
                    if (old == null) continue;
                    String[] names = changedFieldNames(object, old, snapshot(object));
                    if (names.length > 0) {
                        changed.add(object);
                        changedFields.put(object, names);
                    }
                }
            }
            tablesBefore = null;
            valuesBefore = null;
            version++;
        }
        writeLock.unlock();
        notifyListeners(changed, changedFields);
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            for (List<RealmModel> table : tables.values()) {
                for (RealmModel object : table) ((RealmObject) object).removed = true;
            }
            tables.clear();
            tables.putAll(tablesBefore);
            for (Map.Entry<RealmModel, Object[]> entry : valuesBefore.entrySet()) {
                RealmObject object = (RealmObject) entry.getKey();
                object.store = this;
                object.removed = false;
                restore(object, entry.getValue());
            }
            tablesBefore = null;
            valuesBefore = null;
            version++;
        }
        writeLock.unlock();
    }

    // endregion

    // region listeners

    static final class Registration {
        final Object owner;
        final Object listener;
        final Handler handler;
        /** Results: the objects last reported; object: unused. */
        List<Object> lastItems;

        Registration(Object owner, Object listener) {
            this.owner = owner;
            this.listener = listener;
            Looper looper = Looper.myLooper();
            // A thread with no looper gets no handler, and its listeners are then called at once
            // inside commit, whereas Realm refuses to add a change listener on a thread without a
            // looper and throws IllegalStateException.
            this.handler = looper == null ? null : new Handler(looper);
        }
    }

    void addListener(Object owner, Object listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        Registration registration = new Registration(owner, listener);
        if (owner instanceof RealmResults) {
            registration.lastItems = new ArrayList<>(((RealmResults<?>) owner).snapshotItems());
        } else if (owner instanceof RealmList) {
            registration.lastItems = new ArrayList<>((RealmList<?>) owner);
        }
        registrations.add(registration);
        if (owner instanceof RealmResults && ((RealmResults<?>) owner).loadPending && registration.handler != null) {
            // The query of findAllAsync() counts as loaded once the thread gets back to its looper.
            registration.handler.post(() -> {
                ((RealmResults<?>) owner).loadPending = false;
                if (!registrations.contains(registration)) return;
                if (listener instanceof OrderedRealmCollectionChangeListener) {
                    ((OrderedRealmCollectionChangeListener) listener).onChange(owner, OrderedCollectionChangeSet.INITIAL);
                } else {
                    ((RealmChangeListener) listener).onChange(owner);
                }
            });
        }
    }

    void removeListener(Object owner, Object listener) {
        for (Registration registration : registrations) {
            if (registration.owner == owner && (listener == null || registration.listener == listener)) {
                registrations.remove(registration);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyListeners(Set<Object> changed, Map<Object, String[]> changedFields) {
        for (final Registration registration : registrations) {
            final Object owner = registration.owner;
            Runnable call = null;
            if (owner instanceof Realm) {
                call = () -> {
                    if (!((Realm) owner).isClosed()) ((RealmChangeListener) registration.listener).onChange(owner);
                };
            } else if (owner instanceof RealmResults || owner instanceof RealmList) {
                List<Object> now = owner instanceof RealmResults
                        ? new ArrayList<>(((RealmResults<?>) owner).snapshotItems())
                        : new ArrayList<>((RealmList<?>) owner);
                final OrderedCollectionChangeSet changeSet =
                        OrderedCollectionChangeSet.between(registration.lastItems, now, changed);
                registration.lastItems = now;
                if (changeSet.isEmpty()) continue;
                call = () -> {
                    if (registration.listener instanceof OrderedRealmCollectionChangeListener) {
                        ((OrderedRealmCollectionChangeListener) registration.listener).onChange(owner, changeSet);
                    } else {
                        ((RealmChangeListener) registration.listener).onChange(owner);
                    }
                };
            } else if (owner instanceof RealmObject) {
                RealmObject object = (RealmObject) owner;
                final ObjectChangeSet changeSet;
                if (object.removed) {
                    changeSet = new ObjectChangeSet(new String[0], true);
                    registrations.remove(registration);
                } else if (changed.contains(object)) {
                    changeSet = new ObjectChangeSet(changedFields.get(object), false);
                } else {
                    continue;
                }
                call = () -> {
                    if (registration.listener instanceof RealmObjectChangeListener) {
                        ((RealmObjectChangeListener) registration.listener).onChange((RealmModel) owner, changeSet);
                    } else {
                        ((RealmChangeListener) registration.listener).onChange(owner);
                    }
                };
            }
            if (call == null) continue;
            if (registration.handler != null) {
                registration.handler.post(call);
            } else {
                call.run();
            }
        }
    }

    // endregion

    // region fields

    static synchronized List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields != null) return fields;
        fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)
                        || RealmResults.class.isAssignableFrom(field.getType())
                        || field.getName().endsWith("$delegate")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        FIELDS.put(clazz, fields);
        return fields;
    }

    private static List<Field> backlinkFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && RealmResults.class.isAssignableFrom(field.getType())
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The class a backlink field collects, from its RealmResults type argument. */
    static Class<?> backlinkSource(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) return (Class<?>) argument;
        }
        throw new IllegalStateException("Cannot tell the linked class of " + field);
    }

    /** The field named by @LinkingObjects, or null when any link to the object counts. */
    static String backlinkField(Field field) {
        LinkingObjects annotation = field.getAnnotation(LinkingObjects.class);
        // A RealmResults field without @LinkingObjects is still filled, with a link through any
        // field counting, whereas Realm requires that annotation on such a field.
        return annotation == null ? null : annotation.value();
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Field primaryKeyField(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value at a field path such as "displayUnit.id"; a list on the way gives a list. */
    static Object readPath(Object object, String path) {
        Object current = DynamicRealmObject.unwrap(object);
        for (String name : path.split("\\.")) {
            if (current == null) return null;
            if (current instanceof List) {
                List<Object> values = new ArrayList<>();
                for (Object element : (List<?>) current) {
                    Object value = read(element, field(element.getClass(), name));
                    if (value instanceof List) values.addAll((List<?>) value); else values.add(value);
                }
                current = values;
            } else {
                current = read(current, field(current.getClass(), name));
            }
        }
        return current;
    }

    private static Object[] snapshot(Object object) {
        List<Field> fields = persistedFields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = read(object, fields.get(i));
            if (value instanceof List) {
                value = new ArrayList<>((List<?>) value);
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            values[i] = value;
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void restore(Object object, Object[] values) {
        List<Field> fields = persistedFields(object.getClass());
        for (int i = 0; i < values.length; i++) {
            Object current = read(object, fields.get(i));
            if (current instanceof RealmList && values[i] instanceof List) {
                ((RealmList) current).restore((List) values[i]);
            } else {
                write(object, fields.get(i), values[i]);
            }
        }
    }

    private static String[] changedFieldNames(Object object, Object[] before, Object[] after) {
        List<Field> fields = persistedFields(object.getClass());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < before.length; i++) {
            if (!sameValue(before[i], after[i])) names.add(fields.get(i).getName());
        }
        return names.toArray(new String[0]);
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof List && b instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            if (x.size() != y.size()) return false;
            for (int i = 0; i < x.size(); i++) {
                Object p = x.get(i);
                Object q = y.get(i);
                if (p instanceof RealmModel ? p != q : !Objects.equals(p, q)) return false;
            }
            return true;
        }
        if (a instanceof RealmModel || b instanceof RealmModel) return a == b;
        if (a instanceof byte[] && b instanceof byte[]) return java.util.Arrays.equals((byte[]) a, (byte[]) b);
        return Objects.equals(a, b);
    }

    // endregion
}
