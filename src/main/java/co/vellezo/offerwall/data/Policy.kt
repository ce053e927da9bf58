/*
 * Carries a policy's text content in one string field.
 */
package co.vellezo.offerwall.data

internal data class Policy(
    val content: String,
)
