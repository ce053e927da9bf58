/*
 * Wraps one Policy object, nesting it under a policy field.
 */
package co.vellezo.offerwall.data

internal data class PolicyResult(
    val policy: Policy
)
