// Stand-in for Realm (its native core does not run here): a query over the objects of one class in
// a store, or over a list or results. Conditions are joined with AND unless or() comes between
// them; not() negates the next condition or group. Sort and distinct apply in the order they are
// called, then the limit.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Filters objects in memory. Each condition becomes a predicate, and groups holds a stack of
 * nested groups. A group passes when every predicate in any one of its OR branches passes, and a
 * closed group is added to its parent as a single predicate. When evaluate() runs, it filters the
 * source with the root group, then applies the sort and distinct steps in turn, then the limit.
 */
public class RealmQuery<E> {
    final BaseRealm realm;
    final RealmStore store;
    final Class<E> clazz;
    private final Supplier<? extends Collection<E>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<Step> steps = new ArrayList<>();
    private long limit = -1;

    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        boolean negateNext;
        boolean negated;

        Group() {
            alternatives.add(new ArrayList<>());
        }

        boolean test(Object object) {
            for (List<Predicate<Object>> conditions : alternatives) {
                boolean all = true;
                for (Predicate<Object> condition : conditions) {
                    if (!condition.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) return true;
            }
            return false;
        }
    }

    private interface Step {
        List<Object> apply(List<Object> objects);
    }

    RealmQuery(BaseRealm realm, Class<E> clazz, Supplier<? extends Collection<E>> source) {
        this(realm, realm.store, clazz, source);
    }

    RealmQuery(BaseRealm realm, RealmStore store, Class<E> clazz, Supplier<? extends Collection<E>> source) {
        this.realm = realm;
        this.store = store;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group());
    }

    // region conditions

    private RealmQuery<E> add(Predicate<Object> condition) {
        if (realm != null) realm.checkIfValid();
        Group group = groups.peek();
        if (group.negateNext) {
            condition = condition.negate();
            group.negateNext = false;
        }
        group.alternatives.get(group.alternatives.size() - 1).add(condition);
        return this;
    }

    /** Whether the value at the path, or any of the values a list on the way gives, passes. */
    private RealmQuery<E> field(String fieldName, Predicate<Object> valueTest) {
        return add(object -> {
            Object value = RealmStore.readPath(object, fieldName);
            if (value instanceof List && fieldName.contains(".")) {
                for (Object element : (List<?>) value) {
                    if (valueTest.test(element)) return true;
                }
                return false;
            }
            return valueTest.test(value);
        });
    }

    private static boolean same(Object value, Object expected, Case casing) {
        if (value == null || expected == null) return value == expected;
        if (value instanceof Number && expected instanceof Number) return compare(value, expected) == 0;
        // Case-insensitive matching here uses Java's full Unicode case rules through
        // equalsIgnoreCase and toLowerCase. Realm folds case only for Latin letters, so strings
        // outside that range can match here but not in Realm.
        if (value instanceof String && casing == Case.INSENSITIVE) {
            return ((String) value).equalsIgnoreCase((String) expected);
        }
        if (value instanceof byte[] && expected instanceof byte[]) {
            return Arrays.equals((byte[]) value, (byte[]) expected);
        }
        return value.equals(expected);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> equal(String fieldName, Object value, Case casing) {
        return field(fieldName, v -> same(v, value, casing));
    }

    private RealmQuery<E> notEqual(String fieldName, Object value, Case casing) {
        return field(fieldName, v -> !same(v, value, casing));
    }

    private RealmQuery<E> among(String fieldName, Object[] values, Case casing) {
        if (values == null || values.length == 0) return alwaysFalse();
        return field(fieldName, v -> {
            for (Object value : values) {
                if (same(v, value, casing)) return true;
            }
            return false;
        });
    }

    private RealmQuery<E> ordered(String fieldName, Object value, Predicate<Integer> accept) {
        return field(fieldName, v -> v != null && value != null && accept.test(compare(v, value)));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return equal(fieldName, value, casing);
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, byte[] value) {
        return equal(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqual(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return notEqual(fieldName, value, casing);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return notEqual(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return notEqual(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return notEqual(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return notEqual(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return among(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        return among(fieldName, values, casing);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return among(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return among(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return among(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return field(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return field(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return field(fieldName, v -> v == null || v instanceof String && ((String) v).isEmpty()
                || v instanceof Collection && ((Collection<?>) v).isEmpty()
                || v instanceof byte[] && ((byte[]) v).length == 0);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return field(fieldName, v -> v instanceof String && !((String) v).isEmpty()
                || v instanceof Collection && !((Collection<?>) v).isEmpty()
                || v instanceof byte[] && ((byte[]) v).length > 0);
    }

    private static String fold(String value, Case casing) {
        return casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return field(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return field(fieldName, v -> v instanceof String && fold((String) v, casing).startsWith(fold(value, casing)));
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return endsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return field(fieldName, v -> v instanceof String && fold((String) v, casing).endsWith(fold(value, casing)));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return ordered(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return ordered(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return ordered(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return ordered(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return ordered(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return ordered(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return ordered(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return ordered(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return ordered(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return ordered(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return ordered(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return ordered(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return ordered(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return ordered(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return ordered(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return ordered(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> alwaysTrue() {
        return add(object -> true);
    }

    public RealmQuery<E> alwaysFalse() {
        return add(object -> false);
    }

    public RealmQuery<E> and() {
        if (realm != null) realm.checkIfValid();
        return this;
    }

    public RealmQuery<E> or() {
        if (realm != null) realm.checkIfValid();
        Group group = groups.peek();
        if (group.alternatives.get(group.alternatives.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        group.alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        if (realm != null) realm.checkIfValid();
        groups.peek().negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        if (realm != null) realm.checkIfValid();
        Group parent = groups.peek();
        Group group = new Group();
        group.negated = parent.negateNext;
        parent.negateNext = false;
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("Subgroup not started (endGroup without beginGroup)");
        Group group = groups.pop();
        Predicate<Object> condition = group::test;
        if (group.negated) groups.peek().negateNext = true;
        return add(condition);
    }

    // endregion

    // region sort, distinct, limit

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        steps.add(objects -> {
            List<Object> sorted = new ArrayList<>(objects);
            sorted.sort(comparator(fieldNames, sortOrders));
            return sorted;
        });
        return this;
    }

    /** Nulls come first in ascending order, as in Realm. */
    static Comparator<Object> comparator(String[] fieldNames, Sort[] sortOrders) {
        return (a, b) -> {
            for (int i = 0; i < fieldNames.length; i++) {
                Object x = RealmStore.readPath(a, fieldNames[i]);
                Object y = RealmStore.readPath(b, fieldNames[i]);
                int result = x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y);
                if (sortOrders[i] == Sort.DESCENDING) result = -result;
                if (result != 0) return result;
            }
            return 0;
        };
    }

    public RealmQuery<E> distinct(String firstFieldName, String... remainingFieldNames) {
        List<String> names = new ArrayList<>();
        names.add(firstFieldName);
        names.addAll(Arrays.asList(remainingFieldNames));
        steps.add(objects -> {
            Set<List<Object>> seen = new HashSet<>();
            List<Object> kept = new ArrayList<>();
            for (Object object : objects) {
                List<Object> key = new ArrayList<>();
                for (String name : names) key.add(RealmStore.readPath(object, name));
                if (seen.add(key)) kept.add(object);
            }
            return kept;
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 is allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    // endregion

    // region results

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (groups.size() > 1) throw new UnsupportedOperationException("Missing endGroup()");
        Collection<E> base = source != null ? source.get() : store.all(clazz);
        Group root = groups.peek();
        List<Object> objects = new ArrayList<>();
        for (E object : base) {
            if (object != null && root.test(object)) objects.add(object);
        }
        for (Step step : steps) objects = step.apply(objects);
        // The limit is always applied after every sort and distinct step, whatever order they were
        // called in. Realm applies sort, distinct and limit in the order they were called, so
        // sort(), limit(5) and distinct() can give different rows there.
        if (limit >= 0 && objects.size() > limit) objects = new ArrayList<>(objects.subList(0, (int) limit));
        return (List<E>) objects;
    }

    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    public long count() {
        if (realm != null) realm.checkIfValid();
        return evaluate().size();
    }

    public RealmResults<E> findAll() {
        if (realm != null) realm.checkIfValid();
        return new RealmResults<>(realm, store, this::evaluate);
    }

    /**
     * No worker thread is used. These are the same lazily evaluated results that findAll()
     * returns, with only loadPending set.
     */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = findAll();
        results.loadPending = true;
        return results;
    }

    public E findFirst() {
        if (realm != null) realm.checkIfValid();
        List<E> objects = evaluate();
        return objects.isEmpty() ? null : objects.get(0);
    }

    public Number max(String fieldName) {
        return RealmResults.aggregate(evaluate(), fieldName, 1);
    }

    public Number min(String fieldName) {
        return RealmResults.aggregate(evaluate(), fieldName, -1);
    }

    public Number sum(String fieldName) {
        return RealmResults.sum(evaluate(), fieldName);
    }

    // endregion
}
