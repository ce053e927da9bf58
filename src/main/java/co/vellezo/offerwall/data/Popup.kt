package co.vellezo.offerwall.data

import co.vellezo.offerwall.VellezoInternal
import com.google.gson.annotations.JsonAdapter

data class Popup(
    val id: Int,
    val buttonText: String?,
    val campaignId: Int?,
    val landingUrl: String,
    @JsonAdapter(PopupDisplayTypeDeserializer::class)
    val popupDisplayTypeId: PopupDisplayType,
    val popupImageAlt: String?,
    val popupImage: String?,
    @JsonAdapter(RandomPriorityAdapter::class)
    val priority: Float,
    val showStatus: ShowStatus,
) {
    // Only popups shown to everyone are visible; tester popups are not shown.
    val isVisible: Boolean get() {
        // This branch only touches VellezoInternal; the result still comes from the check below.
        if (showStatus == ShowStatus.TESTER) {
            VellezoInternal
        }
        // Visible only for ShowStatus.ALL, so TESTER and any other status return false.
        return showStatus == ShowStatus.ALL
    }
}
