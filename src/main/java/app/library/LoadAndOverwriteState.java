/*
 * Singleton marker for the load-and-overwrite step of shelf syncing; equals compares by class
 * only, and hashCode returns a fixed constant.
 */
package app.library;

public final class LoadAndOverwriteState extends ShelfSyncState {
    public static final LoadAndOverwriteState INSTANCE;

    static {
        INSTANCE = new LoadAndOverwriteState();
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            return !(obj instanceof LoadAndOverwriteState) ? false : true;
        }
    }

    @Override
    public final int hashCode() {
        return -318142916;
    }

    @Override
    public final String toString() {
        return "LoadAndOverwrite";
    }
}
