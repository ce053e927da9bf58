/*
 * Stateless singleton, created once in the static initializer and exposed as INSTANCE.
 */
package app.scope;

public final class Holder {
    public static final Holder INSTANCE;

    static {
        INSTANCE = new Holder();
    }
}
