/*
 * Popup display kinds: the serialized values "1" and "2" map to the two non-NONE kinds.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

enum class PopupDisplayType {
    NONE,

    @SerializedName(value = "1")
    POPUP_IMAGE_ONLY,

    @SerializedName(value = "2")
    AD_RESOURCE
}
