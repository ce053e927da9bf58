/*
 * Single shared tag instance, constructed once with value 4 passed to BindingAdapters.
 */
package serialization.schema;

import binding.BindingAdapters;

public final class IntegerTag extends BindingAdapters {

    public static final IntegerTag INSTANCE = new IntegerTag(4);

    public IntegerTag(int tag) {
        super(tag);
    }

}
