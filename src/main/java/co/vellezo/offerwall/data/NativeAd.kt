/*
 * Copies an Ad's display fields into a mutable native ad.
 */
package co.vellezo.offerwall.data

class NativeAd(ad: Ad) {
    var id: Int
    var title: String
    var subtitle: String
    var thumbImage: String?
    var iconImage: String?
    var reward: Int
    var rewardText: String?

    var inventory: String? = null

    init {
        this.id = ad.id
        // Throws NullPointerException when the Ad's title or subtitle2 is null.
        this.title = ad.title!!
        this.subtitle = ad.subtitle2!!
        this.thumbImage = ad.thumbOriginImage
        // Replaces each .webp in the icon path with .jpg.
        this.iconImage = ad.iconImage?.replace(".webp", ".jpg")
        this.reward = ad.reward
        this.rewardText = ad.rewardText
    }
}
