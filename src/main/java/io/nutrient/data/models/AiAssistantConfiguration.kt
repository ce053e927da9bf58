/*
 * Groups the server URL, JWT, session ID and an optional user ID, which defaults to null.
 */
package io.nutrient.data.models

data class AiAssistantConfiguration(
  val serverUrl: String,
  val jwt: String,
  val sessionId: String,
  val userId: String? = null,
)
