/*
 * Collects element metadata in parallel lists, with one entry per element in each list, which
 * DescriptorHolder later copies into arrays. elementNameSet mirrors elementNames so that duplicate
 * names can be rejected.
 */
package serialization.schema

public class SerialDescriptorBuilder(public val serialName: String) {
    public var annotations: List<Annotation> = emptyList()

    public val elementDescriptors: ArrayList<SerialDescriptor> = ArrayList()

    public val elementAnnotations: ArrayList<List<Annotation>> = ArrayList()

    public val elementOptionals: ArrayList<Boolean> = ArrayList()

    public val elementNames: ArrayList<String> = ArrayList()

    public val elementNameSet: HashSet<String> = HashSet()

    public companion object {

        // Registers a required element without annotations; names must be unique.
        @JvmStatic
        public fun addElement(seriesIndexBuilder: SerialDescriptorBuilder, elementName: String, descriptor: SerialDescriptor) {
            // The duplicate check runs before any list is changed. A repeated name therefore
            // throws IllegalArgumentException and leaves every list unchanged and still aligned.
            if (!seriesIndexBuilder.elementNameSet.add(elementName)) throw IllegalArgumentException("Element with name '$elementName' is already registered in ${seriesIndexBuilder.serialName}")
            seriesIndexBuilder.elementNames.add(elementName)
            seriesIndexBuilder.elementDescriptors.add(descriptor)
            // The defaults of no annotations and not optional keep all four lists the same length.
            seriesIndexBuilder.elementAnnotations.add(emptyList())
            seriesIndexBuilder.elementOptionals.add(false)
        }
    }
}
