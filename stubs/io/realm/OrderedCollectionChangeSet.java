// Stand-in for Realm (its native core does not run here): the rows of a collection that a write
// transaction deleted (indices before it), inserted or changed (indices after it); the first one
// that an asynchronous query hands its listeners is INITIAL and holds no rows.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class OrderedCollectionChangeSet {
    public enum State {
        INITIAL,
        UPDATE,
        ERROR
    }

    static final OrderedCollectionChangeSet INITIAL = new OrderedCollectionChangeSet(new int[0], new int[0], new int[0]);

    private final int[] deletions;
    private final int[] insertions;
    private final int[] changes;

    private OrderedCollectionChangeSet(int[] deletions, int[] insertions, int[] changes) {
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    static OrderedCollectionChangeSet between(List<Object> before, List<Object> after, Set<Object> changed) {
        List<Integer> deletions = new ArrayList<>();
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        for (int i = 0; i < before.size(); i++) {
            if (!containsSame(after, before.get(i))) deletions.add(i);
        }
        for (int i = 0; i < after.size(); i++) {
            if (!containsSame(before, after.get(i))) insertions.add(i);
        }
        // Without rows added or removed, a row found at another position counts as changed.
        boolean sameRows = deletions.isEmpty() && insertions.isEmpty();
        for (int i = 0; i < after.size(); i++) {
            Object item = after.get(i);
            if (containsSame(before, item) && (changed.contains(item) || sameRows && before.get(i) != item)) {
                changes.add(i);
            }
        }
        return new OrderedCollectionChangeSet(toArray(deletions), toArray(insertions), toArray(changes));
    }

    private static boolean containsSame(List<Object> list, Object item) {
        for (Object element : list) {
            if (element == item) return true;
        }
        return false;
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) array[i] = list.get(i);
        return array;
    }

    boolean isEmpty() {
        return deletions.length == 0 && insertions.length == 0 && changes.length == 0;
    }

    public State getState() {
        return this == INITIAL ? State.INITIAL : State.UPDATE;
    }

    public Throwable getError() {
        return null;
    }

    public int[] getDeletions() {
        return deletions;
    }

    public int[] getInsertions() {
        return insertions;
    }

    public int[] getChanges() {
        return changes;
    }
}
