/*
 * Converts a network state snapshot to and from JSON under matching keys: the carrier name, the
 * mobile country and network codes, and the cellular, wifi and bluetooth flags.
 */
package co.ab180.airbridge.internal.parser.json

import co.ab180.airbridge.internal.network.model.NetworkInfo
import co.ab180.airbridge.internal.extension.optBooleanOrNull
import org.json.JSONObject

internal class NetworkInfoAdapter : ParserRule<NetworkInfo>() {
    override fun toJson(src: NetworkInfo): JSONObject {
        return createJsonObject().apply {
            put(jsonKey("carrier"), src.carrier)
            put(jsonKey("mobileCountryCode"), src.mobileCountryCode)
            put(jsonKey("mobileNetworkCode"), src.mobileNetworkCode)
            put(jsonKey("cellular"), src.cellular)
            put(jsonKey("wifi"), src.wifi)
            put(jsonKey("bluetooth"), src.bluetooth)
        }
    }

    override fun fromJson(jsonObject: JSONObject): NetworkInfo {
        return NetworkInfo(
            carrier = jsonObject.optString(jsonKey("carrier")),
            mobileCountryCode = jsonObject.optString(jsonKey("mobileCountryCode")),
            mobileNetworkCode = jsonObject.optString(jsonKey("mobileNetworkCode")),
            cellular = jsonObject.optBoolean(jsonKey("cellular")),
            wifi = jsonObject.optBoolean(jsonKey("wifi")),
            bluetooth = jsonObject.optBooleanOrNull(jsonKey("bluetooth")),
        )
    }
}
