package io.nutrient.data.models

import kotlinx.serialization.Serializable

/**
 * Used for serialization where we don't expect any values.
 */
@Serializable
open class None
