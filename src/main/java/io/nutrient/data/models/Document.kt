/*
 * Serializable document reference with an id and a layer name; the layer defaults to empty.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable
import org.json.JSONObject

@Serializable
data class Document(val documentId: String, val layerName: String = "") {
  /**
   * Writes both fields into a fresh JSONObject.
   */
  fun toJsonObject(): JSONObject {
    return JSONObject().apply {
      put("documentId", documentId)
      put("layerName", layerName)
    }
  }
}
