/*
 * Gson deserializer base that maps a JSON string to the enum constant whose @SerializedName value
 * matches it. It returns the fallback constant when the target type is not an enum class, the
 * value is null or nothing matches.
 */
package co.vellezo.offerwall.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

abstract class CustomEnumDeserializer<T : Enum<T>>(private val fallbackEnumValue: T) :
    JsonDeserializer<T> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): T {
        val value = json?.asString

        val cls = (typeOfT as? Class<*>)?.takeIf { it.isEnum } ?: return fallbackEnumValue
        return (cls.enumConstants?.firstOrNull {
            // Only annotated values are compared, so a constant without @SerializedName never
            // matches, even when the JSON holds its exact name.
            value != null && value == (it as Enum<*>).javaClass.getField(it.name).getAnnotation(SerializedName::class.java)?.value
        } as T?) ?: fallbackEnumValue
    }
}
