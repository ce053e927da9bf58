/*
 * Banner display kinds; JSON values "1" and "2" select the non-NONE ones.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

enum class BannerDisplayType {
    NONE,

    @SerializedName("1")
    POPUP_IMAGE_ONLY,

    @SerializedName("2")
    AD_RESOURCE
}
