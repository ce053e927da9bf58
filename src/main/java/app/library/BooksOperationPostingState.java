/*
 * Singleton marker for the books-operation-posting step of shelf syncing. Equality is by type
 * alone, so any instance of this class equals INSTANCE, and the fixed hash code stays consistent
 * with that.
 */
package app.library;

public final class BooksOperationPostingState extends ShelfSyncState {
    public static final BooksOperationPostingState INSTANCE;
    static {
        INSTANCE = new BooksOperationPostingState();
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BooksOperationPostingState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -128722653;
    }

    @Override
    public final String toString() {
        // The label drops the "State" suffix of the class name.
        return "BooksOperationPosting";
    }
}
