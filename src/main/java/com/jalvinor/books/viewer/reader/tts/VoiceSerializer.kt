/*
 * Converts an android.speech.tts.Voice to and from a Gson JSON object. The object carries name,
 * quality, latency, requiresNetwork and features; the locale is not written.
 */
package com.jalvinor.books.viewer.reader.tts

import android.speech.tts.Voice
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.LinkedHashSet
import java.util.Locale

class VoiceSerializer : JsonSerializer<Voice>, JsonDeserializer<Voice> {
    override fun deserialize(
        jsonElement: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Voice {
        val json = jsonElement?.asJsonObject
        val name = json?.get("name")?.asString
        // The locale is never read from the JSON, so every restored voice is Korean, whatever it
        // was saved with.
        val locale = Locale.KOREA
        // Missing fields fall back to 0, false or an empty feature set instead of failing, so
        // older or partial JSON still restores.
        val quality = json?.get("quality")?.asInt ?: 0
        val latency = json?.get("latency")?.asInt ?: 0
        val requiresNetwork = json?.get("requiresNetwork")?.asBoolean ?: false
        val features = json?.get("features")?.asJsonArray?.map {
            it.asString
        }?.toSet() ?: LinkedHashSet()

        return Voice(name, locale, quality, latency, requiresNetwork, features)
    }

    override fun serialize(
        voice: Voice?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            addProperty("name", voice?.name)
            addProperty("quality", voice?.quality)
            addProperty("latency", voice?.latency)
            addProperty("requiresNetwork", voice?.isNetworkConnectionRequired)
            // Features go through the context as a JSON array of strings, which deserialize reads
            // back element by element with asString.
            add("features", context?.serialize(voice?.features))
        }
    }
}
