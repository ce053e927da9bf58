/*
 * Bundles lists of ads, tags and banners into one value.
 */
package co.vellezo.offerwall.data

data class ListEntity(
    val ads: List<Ad>,
    val tags: List<Tag>,
    val banners: List<BannerEntity>
)
