package io.nutrient.data.models

import kotlinx.serialization.Serializable

/**
 * REST API error response.
 */
@Serializable
data class RestApiError(val type: String? = "", val message: String? = "")
