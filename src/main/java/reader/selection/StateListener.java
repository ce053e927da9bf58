/*
 * Callback that receives a boolean state.
 */
package reader.selection;

public interface StateListener {
    void onStateChanged(boolean state);
}
