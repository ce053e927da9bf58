// Stand-in for the offerwall SDK (not served): a tab of the ad list, with the tags its list is filtered by.
package co.vellezo.offerwall.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class Tab {
    var id: Int = 0
    var name: String = ""
    var slug: String = ""
    var selected: Boolean = false
    @SerializedName("tags") var tagList: List<Tag> = emptyList()
    @JsonAdapter(AdListDisplayTypeDeserializer::class)
    var adListDisplayTypeId: AdListDisplayType = AdListDisplayType.LIST
    @SerializedName("view_items") var viewItems: BrandViewItems? = null

    /** The banner a brand tab shows above its list. */
    class BrandViewItems {
        var mainImage: String = ""
        var iconImage: String = ""
        var title: String = ""
        var description: String = ""

        fun toBrandBannerEntity() = BrandBannerEntity(mainImage, iconImage, title, description)
    }
}
