// Stand-in for the offerwall SDK (not served): a kind of reward (points, coins...) with its name and unit, read from the JSON the server
// sends.
package co.vellezo.offerwall.data

import com.google.gson.Gson

class RewardType {
    var id: Int = 0
    var name: String = ""
    var unit: String = ""
    var displayOrder: Int = 0

    fun toJsonString(): String = Gson().toJson(this)

    override fun equals(other: Any?) = other is RewardType && other.id == id

    override fun hashCode() = id

    companion object {
        /** Null when the string is no reward type. */
        fun fromJson(json: String?): RewardType? =
            try {
                Gson().fromJson(json, RewardType::class.java)
            } catch (e: Exception) {
                null
            }
    }
}
