package sorting

import java.io.File

/**
 * Orders files by name: the page images of a comic (the one [kind] in use, 1) follow their file
 * names.
 */
class FileSortKey(val kind: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int = Companion.compare((o1 as File).name, (o2 as File).name)

    companion object {
        @JvmStatic
        fun compare(a: String, b: String): Int = a.compareTo(b)

        @JvmStatic
        fun compareValues(a: Comparable<*>?, b: Comparable<*>?): Int = kotlin.comparisons.compareValues(a, b)
    }
}
