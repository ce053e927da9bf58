/*
 * Singleton marker for the cleanup step of shelf syncing; equals accepts any instance of this
 * class, and hashCode returns one fixed constant to match.
 */
package app.library;

public final class CleanupState extends ShelfSyncState {
    public static final CleanupState INSTANCE;
    static {
        INSTANCE = new CleanupState();
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            return !(obj instanceof CleanupState) ? false : true;
        }
    }

    @Override
    public final int hashCode() {
        return -1040743006;
    }

    @Override
    public final String toString() {
        return "Cleanup";
    }
}
