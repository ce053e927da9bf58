/*
 * Holds reward types parsed from a JSON array string and finds them by id or by lowest display
 * order.
 */
package co.vellezo.offerwall.utils

import co.vellezo.offerwall.data.RewardType
import org.json.JSONArray

object RewardTypeRegistry {
    private var rawJson: String = ""

    private var rewardTypes: List<RewardType> = emptyList()

    var rewardTypesJson: String
        get() = rawJson
        set(value) {
            // Setting the same string again skips re-parsing.
            if (rawJson == value) return
            rawJson = value
            val json = JSONArray(rawJson)

            val values = mutableListOf<RewardType>()
            for (index in 0 until json.length()) {
                // Each array element is read as a string and passed to RewardType.fromJson.
                // Elements that yield null are dropped.
                val item = json.getString(index)
                RewardType.fromJson(item)?.let { value ->
                    values.add(value)
                }
            }

            rewardTypes = values
        }

    fun findRewardType(id: Int): RewardType? {
        return rewardTypes.find {it.id == id}
    }
    

    /**
     * Sorts on every call and returns the type with the smallest displayOrder, or null when the
     * list is empty.
     */
    fun getFirstRewardType(): RewardType? =
        rewardTypes.sortedBy { it.displayOrder }.firstOrNull()
}
