/*
 * Converts objects to JSONObject, preferring a class's @RuleWith rule and falling back to
 * reflective serialization. Per-class parse info is cached by class name until close clears it.
 */
package co.ab180.airbridge.internal.parser

import android.annotation.SuppressLint
import co.ab180.airbridge.internal.json.MapToJsonConverter
import org.json.JSONObject
import java.io.Closeable

object JsonMapper : Closeable {
    private val cache = mutableMapOf<String, ClassParseInfo>()

    private fun <T> getOrCreateParseInfo(clazz: Class<T>): ClassParseInfo? {
        val clazzName = clazz.name
        // A class whose parse info fails to build is not cached, so each later call rebuilds it,
        // fails again and gets null.
        var f = cache[clazzName]
        if (f == null) {
            try {
                f = ClassParseInfo(clazz)
                cache[clazzName] = f
            } catch (e: Exception) {
                println("findClassParseInfo exception : $e. clazzName: $clazzName")
            }
        }
        return f
    }

    inline fun <reified T> fromJson(json: String, supportNullable: Boolean = false): T {
        return TODO()
    }

    inline fun <reified T> fromJsonObject(jsonObject: JSONObject): T {
        return TODO()
    }

    @SuppressLint("Recycle")
    inline fun <reified T: Any> toJsonString(src: T): String {
        return TODO()
    }

    fun <T: Any> toJsonObject(src: T): JSONObject {
        val classParseInfo = getOrCreateParseInfo(src::class.java)
        if (classParseInfo != null) {
            val generatedJson = classParseInfo.rule.toJson(src)
            if (generatedJson != null) {
                return generatedJson
            }
        }
        return MapToJsonConverter.convert(ObjectSerializer.serialize(src))
    }

    fun <T> toJsonObjectOrNull(src: T): JSONObject? {
        if (src == null) {
            return null
        } else {
            return toJsonObject(src)
        }
    }

    /**
     * After clearing, the next conversion rebuilds each class's parse info and rule.
     */
    override fun close() {
        cache.clear()
    }
}
