/*
 * Builds the JSON body for a session initialization request from the serializable fields, adding
 * userId only when it is non-null.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject

@Serializable
data class InitializationRequest(
    val requestId: String?,
    val userId: String?,
    val sessionId: String,
    val clientFeatures: Array<String>,
) {
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("requestId", requestId)
        if (userId != null) {
            jsonObject.put("userId", userId)
        }
        jsonObject.put("sessionId", sessionId)
        // The array goes through toList so JSONArray receives a collection; the array property
        // also makes generated equals compare that field by reference.
        jsonObject.put("clientFeatures", JSONArray(clientFeatures.toList()))
        return jsonObject
    }
}
