/*
 * Gson maps JSON values "0" and "1" to these landing modes.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

enum class LandingType {
    @SerializedName("0")
    EXTERNAL,

    @SerializedName("1")
    IN_APP_BROWSER
}
