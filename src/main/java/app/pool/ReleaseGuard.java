/*
 * checkNotReleased throws IllegalStateException once the volatile released flag has been set true.
 */
package app.pool;

public final class ReleaseGuard {
    public volatile boolean released;

    public final void checkNotReleased() {
        if (this.released) {
            throw new IllegalStateException("Already released");
        }
    }
}
