/*
 * Turns an object into a map of plain values by reflection, ready for JSON conversion.
 * toSerializable sorts each value by kind and recurses through lists, maps and nested objects.
 * objectToMap walks a class's own fields through putSerializedField. Only serialize is public, and
 * it accepts a map or a non-enum object at the top level.
 */
package co.ab180.airbridge.internal.parser

import co.ab180.airbridge.internal.InternalLogger
import java.lang.reflect.Field
import java.lang.reflect.Modifier

internal object ObjectSerializer {
    private fun serializeList(data: List<*>): List<Any?> {
        val result = ArrayList<Any?>(data.size)
        for (element in data) {
            result.add(toSerializable(element))
        }
        return result
    }

    /**
     * Entries whose key is null or not text are dropped, so {1=a, "b"=2} becomes {b=2}.
     */
    private fun serializeMap(data: Map<*, *>): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        for ((key, value) in data) {
            if (key == null || !isText(key)) {
                continue
            }
            result[key.toString()] = toSerializable(value)
        }
        return result
    }

    private fun putSerializedField(result: MutableMap<String, Any?>, f: Field, data: Any?) {
        if (isStaticField(f)) {
            return
        }

        var fieldName: String? = null
        try {
            val jsonKey: JsonKey? = f.getAnnotation(JsonKey::class.java)
            if (jsonKey != null) {
                fieldName = jsonKey.value
            }
        } catch (e: Throwable) {
            InternalLogger.e("Could not find @SerializedName annotation")
        }

        if (fieldName == null) {
            fieldName = f.name
        }

        // A field that denies access is read once more with access opened, then closed again; any
        // other failure leaves the field out of the result.
        val value = try {
            f[data]
        } catch (illegal: IllegalAccessException) {
            f.isAccessible = true
            f[data].also {
                f.isAccessible = false
            }
        } catch (e: Throwable) {
            return
        }

        result[fieldName] = toSerializable(value)
    }

    private fun isContainer(value: Any): Boolean {
        return value is Array<*> || value is Set<*> || value is List<*> || value is Map<*, *>
    }

    private fun isStaticField(f: Field): Boolean {
        return Modifier.isStatic(f.modifiers)
    }

    private fun isPrimitive(value: Any): Boolean {
        return value is Number || value is Byte || value is Short || value is Int || value is Long || value is Float || value is Double || value is Boolean
    }

    private fun isText(value: Any): Boolean {
        return value is Char || value is CharSequence
    }

    private fun objectToMap(data: Any): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        try {
            // declaredFields holds only the class's own fields, so inherited fields are not
            // written.
            val fields = data.javaClass.declaredFields
            for (field in fields) {
                putSerializedField(result, field, data)
            }
        } catch (e: Throwable) {
            // A failing field ends the loop; fields collected so far are kept
        }

        return result
    }

    /**
     * Numbers and booleans pass through, chars and char sequences become strings and enums become
     * their toString. Arrays and sets become lists, and any other object becomes a nested map.
     */
    private fun toSerializable(value: Any?): Any? {
        if (value == null) return null
        if (isPrimitive(value)) return value
        if (isText(value)) return value.toString()
        val clazz = value.javaClass
        if (clazz.isPrimitive) return value
        if (clazz.isEnum) return value.toString()

        return when (value) {
            is Array<*> -> serializeList(value.asList())
            is Set<*> -> serializeList(value.toList())
            is List<*> -> serializeList(value)
            is Map<*, *> -> serializeMap(value)
            else -> objectToMap(value)
        }
    }

    fun serialize(data: Any): Map<String, Any?> {
        if (data is Map<*, *>) return serializeMap(data)
        // Bare values, text, arrays, sets, lists and enums throw IllegalAccessException, since the
        // result must be a keyed map.
        if (isPrimitive(data) || isText(data) || isContainer(data)) throw IllegalAccessException()
        val clazz = data.javaClass
        if (clazz.isPrimitive || clazz.isEnum) throw IllegalAccessException()
        return objectToMap(data)
    }
}
