/*
 * Holds a completion request and builds its org.json form, putting each document's own JSON object
 * into an array in list order and the parameters map in as a nested object.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject

@Serializable data class CompletionRequest(
    val requestId: String,
    val issuer: String,
    val documents: List<Document>,
    val parameters: Map<String, String>,
    val chatId: String,
    val agent: String? = null,
) {

    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("requestId", requestId)
            put("issuer", issuer)
            val docsArray = JSONArray()
            for (doc in documents) {
                docsArray.put(doc.toJsonObject())
            }
            put("documents", docsArray)
            put("parameters", JSONObject(parameters))
            put("chatId", chatId)
            // A null agent leaves the key out of the JSON entirely rather than writing a JSON
            // null.
            if (agent != null) {
                put("agent", agent)
            }
        }
    }
}
