/*
 * Singleton marker for the shelves-operation-posting step of shelf syncing; equals is true for any
 * instance of this class, and the hash code is a fixed constant.
 */
package app.library;

public final class ShelvesOperationPostingState extends ShelfSyncState {
    public static final ShelvesOperationPostingState INSTANCE;
    static {
        INSTANCE = new ShelvesOperationPostingState();
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShelvesOperationPostingState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -566913183;
    }

    @Override
    public final String toString() {
        return "ShelvesOperationPosting";
    }
}
