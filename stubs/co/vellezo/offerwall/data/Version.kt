// Stand-in for the offerwall SDK (not served): a dotted version such as "10.1.2", compared part by part as numbers; a missing part counts
// as 0.
package co.vellezo.offerwall.data

internal class Version(version: String) : Comparable<Version> {
    private val parts = version.trim().split(".").map { it.toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val result = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (result != 0) return result
        }
        return 0
    }
}
