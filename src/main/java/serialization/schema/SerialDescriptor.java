/*
 * Describes a serializable type: its name, kind, annotations and nullability, and its child
 * elements, each addressed by an integer index.
 */
package serialization.schema;

import binding.BindingAdapters;

import java.util.List;

public interface SerialDescriptor {

    public abstract String getSerialName();

    public abstract BindingAdapters getKind();

    public abstract List getAnnotations();

    public abstract boolean isNullable();

    public abstract int getElementsCount();

    public abstract String getElementName(int index);

    /**
     * Maps an element name back to the index that getElementName and the other per-element methods
     * take.
     */
    public abstract int getElementIndex(String name);

    public abstract List getElementAnnotations(int index);

    public abstract SerialDescriptor getElementDescriptor(int index);

    public abstract boolean isElementOptional(int index);

    public abstract boolean isInline();

}
