/*
 * Captures one setting change along with the current user id, device id and timestamp, each read
 * once when the object is constructed.
 */
package com.jalvinor.books.viewer.common

import com.google.gson.annotations.SerializedName
import com.jalvinor.books.viewer.RidibooksApp
import java.io.Serializable

class ChangeSettingLog(val key: Key, val value: Any) : Serializable {
    enum class Key : Serializable {
        /**
         * Gson writes this name instead of APP_PUSH.
         */
        @SerializedName("app_push")
        APP_PUSH
    }

    val userId:String = AuthManager.userId
    val deviceId:String = RidibooksApp.deviceId
    // Unix time in seconds
    val timestamp:Long = System.currentTimeMillis()/1000
}
