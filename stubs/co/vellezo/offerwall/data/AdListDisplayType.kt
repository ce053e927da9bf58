// Stand-in for the offerwall SDK (not served): how a tab's ads are shown; an unknown value is a plain list.
package co.vellezo.offerwall.data

import co.vellezo.offerwall.utils.CustomEnumDeserializer
import com.google.gson.annotations.SerializedName

enum class AdListDisplayType {
    @SerializedName("1")
    LIST,

    @SerializedName("2")
    BRAND,
}

internal class AdListDisplayTypeDeserializer : CustomEnumDeserializer<AdListDisplayType>(AdListDisplayType.LIST)
