/*
 * Singleton marker for the idle state of shelf syncing; any instance of this class equals
 * INSTANCE, and the hash code is one fixed constant.
 */
package app.library;

public final class IdleState extends ShelfSyncState {
    public static final IdleState INSTANCE;
    static {
        INSTANCE = new IdleState();
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            return !(obj instanceof IdleState) ? false : true;
        }
    }

    @Override
    public final int hashCode() {
        return -1585733226;
    }

    @Override
    public final String toString() {
        return "Idle";
    }
}
