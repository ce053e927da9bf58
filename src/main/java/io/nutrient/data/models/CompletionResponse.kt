/*
 * Holds one serializable completion reply; every property has a default, so decoding accepts input
 * lacking any key.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class CompletionResponse(
  val requestId: String = UUID.randomUUID().toString(),
  val sender: String = "",
  val documents: List<Document> = emptyList(),
  val timestamp: Long = 0L,
  val index: Int = 0,
  val content: String? = null,
  val end: Boolean = true,
  val suggestions: List<Suggestion>? = null,
  val links: List<Link> = emptyList(),
  val state: AiAssistantEvents = AiAssistantEvents.Loading
)
