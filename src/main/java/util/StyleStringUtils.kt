package util

/** Small string and list helpers the app's files share. */
object StyleStringUtils {
    /** [prefix] followed by [value] as text, e.g. concat("count_", 3) is "count_3". */
    @JvmStatic
    fun concat(prefix: String, value: Any?): String = prefix + value

    @JvmStatic
    fun indexedKey(prefix: String, index: Int): String = prefix + index

    /** The [n]th element counted from the end (1 is the last). */
    @JvmStatic
    fun <T> elementFromEnd(n: Int, list: List<T>): T = list[list.size - n]

    @JvmStatic
    fun <T> getFromEnd(n: Int, list: List<T>): T = list[list.size - n]
}
