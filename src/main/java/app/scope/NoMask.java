/*
 * Singleton mask whose value is zero, so no bit is set.
 */
package app.scope;

public final class NoMask extends Mask {
    public static final NoMask INSTANCE;

    @Override
    public final int getMask() {
        return 0;
    }

    static {
        INSTANCE = new NoMask();
    }
}
