/*
 * Models a banner ready for display in one of two shapes: an ad with icon and titles, or an image
 * banner. Both shapes share id, landing URL and priority, and keep all their text non-null.
 */
package co.vellezo.offerwall.data

/**
 * Being sealed, a when over it is exhaustive with Ad and Image alone.
 */
sealed interface BannerEntity {

    val id : Int
    val landingUrl : String
    val priority: Float

    data class Ad(
        override val id: Int,
        override val landingUrl: String,
        override val priority: Float,
        val backgroundColor: String,
        val iconImage: String,
        val title: String,
        val subTitle: String,
    ) : BannerEntity

    data class Image(
        override val id: Int,
        override val landingUrl: String,
        override val priority: Float,
        val bannerImage: String,
        val bannerImageAlt: String,
        val backgroundColor : String
    ) : BannerEntity
}
