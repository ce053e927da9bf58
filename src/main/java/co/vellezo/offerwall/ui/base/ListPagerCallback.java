/*
 * Callback whose accept method does nothing unless an implementer overrides it.
 */
package co.vellezo.offerwall.ui.base;

public interface ListPagerCallback{
    default void accept(Object value) {
    }
}
