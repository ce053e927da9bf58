/*
 * Abstract base for scalar tags; only forwards the tag value to BindingAdapters.
 */
package serialization.schema;

import binding.BindingAdapters;

public abstract class ScalarTypeBase extends BindingAdapters {

    public ScalarTypeBase(int tag) {
        super(tag);
    }
}
