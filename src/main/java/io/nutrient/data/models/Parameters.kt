package io.nutrient.data.models

import kotlinx.serialization.Serializable

/**
 * Parameters of a suggestion.
 */
@Serializable
data class Parameters(val input: String)
