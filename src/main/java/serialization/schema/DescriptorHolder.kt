/*
 * Turns a SerialDescriptorBuilder's per-element lists into arrays, so an element's name,
 * descriptor, annotations and optional flag can be read by index, and adds a name-to-index map for
 * reverse lookup. The arrays are parallel: the builder appends to all four lists together, so
 * index i refers to the same element in each. Equality checks the serial name, the type parameters
 * and each element's name and kind, while the hash uses only the serial name.
 */
package serialization.schema

import bindings.BindingAdapters
import internals.DescriptorArrays
import internals.ElementNamesProvider

public class DescriptorHolder(
    override val serialName: String,
    override val kind: BindingAdapters,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: SerialDescriptorBuilder
) : SerialDescriptor, ElementNamesProvider {

    override val annotations: List<Annotation> = builder.annotations

    override val isNullable: Boolean
        get() = false

    /**
     * Indices are not checked here, so an index outside the element count throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun isElementOptional(index: Int): Boolean = elementOptionals[index]

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    override fun getElementName(index: Int): String = elementNames[index]

    /**
     * An unknown name returns -3 instead of throwing.
     */
    override fun getElementIndex(name: String): Int = elementIndices.getOrElse(name) { -3 }

    override fun isInline(): Boolean = false

    val elementNameSet: HashSet<String> = builder.elementNames.toHashSet()

    val elementNames: Array<String> = builder.elementNames.toTypedArray()

    val elementDescriptors: Array<SerialDescriptor> = DescriptorArrays.compact(builder.elementDescriptors)

    val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()

    val elementOptionals: BooleanArray = builder.elementOptionals.toBooleanArray()

    public override fun elementNames(): Set<String> = elementNameSet

    val typeParameterDescriptors: Array<SerialDescriptor> = DescriptorArrays.compact(typeParameters)

    /**
     * This must come after elementNames because property initializers run in source order. For
     * example, names [id, title] give {id=0, title=1}.
     */
    val elementIndices: Map<String, Int> = elementNames.withIndex().associate { (i, name) -> name to i }

    /**
     * Hashing only the serial name stays consistent with equals, because equal holders always
     * share a serial name.
     */
    private val hashCodeValue by lazy {
        serialName.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DescriptorHolder) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        // Element descriptors are compared shallowly, by serial name and kind only, not
        // recursively with equals.
        for (index in 0..<elementsCount) {
            if (elementDescriptors[index].serialName != other.getElementDescriptor(index).serialName || elementDescriptors[index].kind != other.getElementDescriptor(index).kind) return false
        }
        return true
    }

    override fun hashCode(): Int = hashCodeValue

    override fun toString(): String {
        return (0 until elementsCount).joinToString(prefix = "$serialName(", postfix = ")", separator = ", ") { index -> "${getElementName(index)}: ${getElementDescriptor(index).serialName}" }
    }
}
