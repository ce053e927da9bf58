/*
 * Abstract base for numeric tags; only forwards the tag value to BindingAdapters.
 */
package serialization.schema;

import binding.BindingAdapters;

public abstract class NumericTypeBase extends BindingAdapters {

    public NumericTypeBase(int tag) {
        super(tag);
    }

}
