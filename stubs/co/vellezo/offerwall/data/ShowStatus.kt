// Stand-in for the offerwall SDK (not served): to whom a banner or popup is shown.
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

enum class ShowStatus {
    @SerializedName("0")
    NONE,

    @SerializedName("1")
    ALL,

    @SerializedName("2")
    TESTER,
}
