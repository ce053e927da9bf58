/*
 * Exposes one of several source types as an Iterable. The kind code selects how the source is cast
 * and iterated. If the kind does not match the source, the cast throws ClassCastException when
 * iterator() is called.
 */
package serialization.schema

import app.reader.tags.ReaderTag
import internals.TocItem
import iterators.TocItemIterator
import kotlin.sequences.Sequence

public class IterableAdapter(val source: Any?, val kind: Int) : Iterable<Any?>, ReaderTag {
    /**
     * Lambda sources are always given kind 6.
     */
    public constructor(iteratorFactory: () -> Iterator<*>) : this(iteratorFactory, 6)

    /**
     * Returns an iterator over the elements of this object.
     */
    public override operator fun iterator(): Iterator<Any?> {
        return when (kind) {
            0 -> TocItemIterator(source as TocItem)
            1 -> (source as Array<out Any?>).iterator()
            2 -> (source as IntArray).iterator()
            3 -> (source as LongArray).iterator()
            4 -> (source as FloatArray).iterator()
            5 -> (source as DoubleArray).iterator()
            // The factory is called again on every iterator() call. Its elements are wrapped by
            // withIndex, so they come back as IndexedValue pairs rather than raw values.
            6 -> ((source as () -> Iterator<*>).invoke()).withIndex()
            else -> (source as Sequence<*>).iterator()
        }
    }
}
