package callback;

/**
 * Implemented by a binding whose layout binds clicks: told which of its bound views (by the number
 * the binding gave it) was clicked.
 */
public interface ClickCallback {
    void onClick(int sourceId);
}
