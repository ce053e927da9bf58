/*
 * Gson-mapped dialog description, where each field reads the snake_case JSON key named in its
 * SerializedName.
 */
package co.vellezo.offerwall.data

import com.google.gson.annotations.SerializedName

/**
 * Open so that subclasses can extend it; type defaults to alert and message to empty, while the
 * negative button and callback URL are nullable and mutable.
 */
open class CustomDialog(
        @SerializedName("type")
        val type: String = "alert",

        @SerializedName("message")
        val message: String = "",

        @SerializedName("positive_button")
        val positiveButton: String = "확인",

        @SerializedName("negative_button")
        var negativeButton: String?,

        @SerializedName("positive_callback_url")
        var positiveCallbackUrl : String?

)
