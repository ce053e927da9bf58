/*
 * Converts a decoded Banner into an ad or image display entity, copying id, priority and
 * background color. The caller supplies the landing URL, so the banner's own landingUrl is not
 * used. Any null text becomes an empty string.
 */
@file:JvmName("BannersKt")

package co.vellezo.offerwall.data

internal fun Banner.toAdBannerEntity(
    ad: Ad,
    landingUrl: String,
): BannerEntity.Ad = BannerEntity.Ad(
    id = id,
    landingUrl = landingUrl,
    priority = priority,
    backgroundColor = backgroundColor,
    iconImage = ad.iconImage ?: "",
    title = ad.title ?: "",
    subTitle = ad.subtitle4 ?: ""
)

internal fun Banner.toImageBannerEntity(
    landingUrl: String,
): BannerEntity.Image =
    BannerEntity.Image(
        id = id,
        landingUrl = landingUrl,
        priority = priority,
        bannerImage = bannerImage ?: "",
        bannerImageAlt = bannerImageAlt ?: "",
        backgroundColor = backgroundColor
    )
