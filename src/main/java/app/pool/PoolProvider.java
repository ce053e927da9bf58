/*
 * Returns a ReleaseGuard from obtain; where it comes from is left to implementations.
 */
package app.pool;

public interface PoolProvider {
    ReleaseGuard obtain();
}
