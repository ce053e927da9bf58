/*
 * Wraps an ordered map of NullabilityInfo; copyAllEnhanced returns a new map with each entry's
 * fourth flag set true, leaving this one unchanged.
 */
package nullability

class QualifierMap(val map: LinkedHashMap<Any, NullabilityInfo>) {

    fun copyAllEnhanced(): QualifierMap {
        val newMap = map.mapValues { (_, info: NullabilityInfo) ->
            NullabilityInfo(
                info.nullability,
                info.mutability,
                info.definitelyNotNull,
                true
            )
        }
        return QualifierMap(LinkedHashMap(newMap))
    }
}
