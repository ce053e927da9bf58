/*
 * Receives objects through recycle; what becomes of them is up to implementations.
 */
package app.pool;

public interface Recycler {
    void recycle(Object obj);
}
