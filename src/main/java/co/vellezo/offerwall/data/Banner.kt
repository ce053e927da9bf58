/*
 * Holds one banner as Gson decodes it, with display type and priority read through custom
 * adapters. Only ALL status makes it visible, while TESTER and any other status hide it.
 */
package co.vellezo.offerwall.data

import co.vellezo.offerwall.VellezoInternal
import com.google.gson.annotations.JsonAdapter

data class Banner(
    val id: Int,
    val backgroundColor: String,
    @JsonAdapter(BannerDisplayTypeDeserializer::class)
    val bannerDisplayTypeId: BannerDisplayType,
    val bannerImage: String?,
    val bannerImageAlt: String?,
    val campaignId: Int?,
    val landingUrl: String,
    @JsonAdapter(RandomPriorityAdapter::class)
    val priority: Float,
    val showStatus: ShowStatus
) {

    fun isVisible(): Boolean {
        // Any status besides ALL and TESTER falls to the else branch and counts as hidden.
        return when (showStatus) {
            ShowStatus.ALL -> true
            // Tester-only banners still touch the SDK instance but stay hidden
            ShowStatus.TESTER -> {
                VellezoInternal
                false
            }
            else -> false
        }
    }
}
