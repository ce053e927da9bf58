/*
 * Pairs a link target with its text; omitted fields default.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class Link(
    val href: String = "",
    val text: String = "",
)
