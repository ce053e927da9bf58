/*
 * Accepts a (Boolean, String?) pair unless its flag is true and its text is null: (true, null)
 * gives false, while (false, null) and (true, "x") give true. One shared instance lives in the
 * companion.
 */
package app.reader.ui

import functions.ValueMapper
import kotlin.Pair

internal class PairValidityPredicate : ValueMapper<Any, Boolean> {
    override fun apply(item: Any): Boolean {
        @Suppress("UNCHECKED_CAST")
        val pair = item as Pair<Boolean, String?>
        val v1 = pair.first
        val v2 = pair.second
        return v2 != null || !v1
    }
    companion object {
        @JvmField
        val instance = PairValidityPredicate()
    }
}
