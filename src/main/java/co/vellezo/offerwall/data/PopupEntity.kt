/*
 * Parcelable popup models that share an id, landing URL and priority; Image adds an image and its
 * alt text, while Ad adds button text, title, subtitle and thumbnail.
 */
package co.vellezo.offerwall.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Because the interface is sealed, an exhaustive when over PopupEntity needs only the Image and Ad
 * branches.
 */
sealed interface PopupEntity: Parcelable {
    val id: Int
    val landingUrl: String
    val priority: Float

    @Parcelize
    data class Image(
        override val id: Int,
        override val landingUrl: String,
        override val priority: Float,

        val popupImage: String,
        val popupImageAlt: String,
    ) : PopupEntity

    @Parcelize
    data class Ad(
        override val id: Int,
        override val landingUrl: String,
        override val priority: Float,

        val buttonText: String,
        val title: String,
        val subTitle: String,
        val thumbImage: String,
    ) : PopupEntity
}
