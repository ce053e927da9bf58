/*
 * Single shared tag instance; its constructor only forwards the given value to BindingAdapters.
 */
package serialization.schema;

import binding.BindingAdapters;

public final class FloatingTag extends BindingAdapters {

    public static final FloatingTag INSTANCE = new FloatingTag(4);

    public FloatingTag(int tag) {
        super(tag);
    }

}
