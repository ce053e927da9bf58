// Stand-in for the offerwall SDK (not served): turns a popup from the server into what the popup
// sheet shows, like the banner conversions beside it. A missing text or image becomes "".
package co.vellezo.offerwall.data

internal fun Popup.toImagePopupEntity(landingUrl: String): PopupEntity.Image =
    PopupEntity.Image(
        id = id,
        landingUrl = landingUrl,
        priority = priority,
        popupImage = popupImage ?: "",
        popupImageAlt = popupImageAlt ?: "",
    )

internal fun Popup.toAdPopupEntity(ad: Ad, landingUrl: String): PopupEntity.Ad =
    PopupEntity.Ad(
        id = id,
        landingUrl = landingUrl,
        priority = priority,
        buttonText = buttonText ?: "",
        title = ad.title ?: "",
        subTitle = ad.subtitle4 ?: "",
        thumbImage = ad.thumbImage ?: "",
    )
