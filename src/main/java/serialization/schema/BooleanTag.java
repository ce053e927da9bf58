/*
 * Single shared tag instance, built by passing 4 to the BindingAdapters constructor.
 */
package serialization.schema;

import binding.BindingAdapters;

public final class BooleanTag extends BindingAdapters {

    public static final BooleanTag INSTANCE = new BooleanTag(4);

    public BooleanTag(int tag) {
        super(tag);
    }
}
