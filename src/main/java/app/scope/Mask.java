/*
 * Base for integer masks; toString prints only the subclass's simple name.
 */
package app.scope;

public abstract class Mask {
    public abstract int getMask();

    @Override
    public final String toString() {
        return this.getClass().getSimpleName();
    }
}
