/*
 * Describes a rectangle by top-left corner and size; all four fields are required.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LinkRect(
    val top: Double,
    val left: Double,
    val width: Double,
    val height: Double,
)
