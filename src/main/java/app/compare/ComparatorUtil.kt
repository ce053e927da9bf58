package app.compare

/** Comparisons the app's comparators share; nulls sort first. */
object ComparatorUtil {
    @JvmStatic
    fun compareValues(a: Comparable<*>?, b: Comparable<*>?): Int = kotlin.comparisons.compareValues(a, b)

    @JvmStatic
    fun compareLong(a: Long, b: Long): Int = a.compareTo(b)
}
