/*
 * Wraps a list of Banner records under a banners field.
 */
package co.vellezo.offerwall.data

data class Banners(
    val banners: List<Banner>
)
