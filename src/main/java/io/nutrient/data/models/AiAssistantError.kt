/*
 * Serializable error payload whose request, code and message all default to null, so any of them
 * may be absent.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AiAssistantError(
  val request: CompletionRequest? = null,
  val code: String? = null,
  val message: String? = null,
)
