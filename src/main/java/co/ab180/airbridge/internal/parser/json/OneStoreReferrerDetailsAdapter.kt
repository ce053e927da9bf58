/*
 * Converts referrer details to and from JSON under matching keys: a pid, referrer text, and click
 * and install-begin timestamps in seconds.
 */
package co.ab180.airbridge.internal.parser.json

import co.ab180.airbridge.internal.network.model.OneStoreReferrerDetails
import org.json.JSONObject

internal class OneStoreReferrerDetailsAdapter : ParserRule<OneStoreReferrerDetails>() {

    override fun toJson(src: OneStoreReferrerDetails): JSONObject {
        return createJsonObject().apply {
            put(jsonKey("pid"), src.pid)
            put(jsonKey("referrer"), src.referrer)
            put(jsonKey("referrerClickTimestampSeconds"), src.referrerClickTimestampSeconds)
            put(jsonKey("installBeginTimestampSeconds"), src.installBeginTimestampSeconds)
        }
    }

    override fun fromJson(jsonObject: JSONObject): OneStoreReferrerDetails {
        return OneStoreReferrerDetails(
            pid = jsonObject.optString(jsonKey("pid")),
            referrer = jsonObject.optString(jsonKey("referrer")),
            referrerClickTimestampSeconds =
                jsonObject.optLong(jsonKey("referrerClickTimestampSeconds")),
            installBeginTimestampSeconds =
                jsonObject.optLong(jsonKey("installBeginTimestampSeconds"))
        )
    }
}
