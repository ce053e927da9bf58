/*
 * Singleton marker for the operation-status-checking step of shelf syncing; type-only equality
 * makes every instance equal INSTANCE, with a matching fixed hash code.
 */
package app.library;

public final class OperationStatusCheckingState extends ShelfSyncState {
    public static final OperationStatusCheckingState INSTANCE;
    static {
        INSTANCE = new OperationStatusCheckingState();
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OperationStatusCheckingState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -2053477327;
    }

    @Override
    public final String toString() {
        return "OperationStatusChecking";
    }
}
