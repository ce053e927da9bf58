/*
 * Carries an event category plus optional semantic and custom attribute maps, each kept as the
 * event's own copy.
 */
package co.ab180.airbridge.common

class Event @JvmOverloads constructor(
    val category: String,
    semanticAttributes: Map<String, Any>? = null,
    customAttributes: Map<String, Any>? = null,
) {
    var semanticAttributes: MutableMap<String, Any>? = null
        set(semanticAttributes) {
            // Copies the input into a new HashMap, so later edits to the caller's map do not reach
            // it; null or empty input gives null, so emptyMap() is stored as null.
            field = (if (semanticAttributes != null && !semanticAttributes.isEmpty()) HashMap(semanticAttributes) else null)
        }
    var customAttributes: MutableMap<String, Any>? = null
        set(customAttributes) {
            field = (if (customAttributes != null && !customAttributes.isEmpty()) HashMap(customAttributes) else null)
        }

    init {
        // Assigning through this runs the setter above, so the map is copied again there.
        this.semanticAttributes = if (semanticAttributes != null && !semanticAttributes.isEmpty()) semanticAttributes.toMutableMap() else null
        this.customAttributes = if (customAttributes != null && !customAttributes.isEmpty()) customAttributes.toMutableMap() else null
    }
}
