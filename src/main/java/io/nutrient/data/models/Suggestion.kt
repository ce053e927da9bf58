package io.nutrient.data.models

import kotlinx.serialization.Serializable

/**
 * Data Transfer Object (DTO) for a suggestion.
 */
@Serializable
data class Suggestion(
    val text: String,
    val type: String,
    val agent: String,
    val parameters: Parameters
)
