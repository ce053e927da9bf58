/*
 * Internal wrapper carrying a single ad id as a result.
 */
package co.vellezo.offerwall.data

internal data class FindChildAdResult(val adId: Int)
