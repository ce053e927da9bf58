/*
 * Singleton mask whose value is the full kind-filter mask with both excluded masks' bits cleared.
 */
package app.scope;

public final class AllMask extends Mask {
    public static final int MASK;
    public static final AllMask INSTANCE = new AllMask();

    @Override
    public final int getMask() {
        return MASK;
    }

    static {
        MASK = KindFilter.ALL_MASK & ~(KindFilter.FIRST_EXCLUDED_MASK | KindFilter.SECOND_EXCLUDED_MASK);
    }
}
