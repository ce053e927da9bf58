/*
 * Converts the Meta install referrer record to and from JSON: referrer text, a timestamp in
 * seconds, an isCT value and an error text.
 */
package co.ab180.airbridge.internal.parser.json

import co.ab180.airbridge.internal.network.model.MetaInstallReferrerData
import co.ab180.airbridge.internal.extension.optIntOrNull
import co.ab180.airbridge.internal.extension.optLongOrNull
import co.ab180.airbridge.internal.extension.optStringOrNull
import org.json.JSONObject

internal class MetaInstallReferrerDataAdapter : ParserRule<MetaInstallReferrerData>() {
    override fun toJson(src: MetaInstallReferrerData): JSONObject {
        return createJsonObject().apply {
            put(jsonKey("referrer"), src.referrer)
            put(jsonKey("actualTimestampSeconds"), src.actualTimestampSeconds)
            put(jsonKey("isCT"), src.isCT)
            put(jsonKey("error"), src.error)
        }
    }

    override fun fromJson(jsonObject: JSONObject): MetaInstallReferrerData {
        // Each field is read through the helper that matches its type: string for referrer and
        // error, long for the timestamp and int for isCT. If a field's type changes, its helper
        // must change with it.
        return MetaInstallReferrerData(
            referrer = jsonObject.optStringOrNull(jsonKey("referrer")),
            actualTimestampSeconds = jsonObject.optLongOrNull(jsonKey("actualTimestampSeconds")),
            isCT = jsonObject.optIntOrNull(jsonKey("isCT")),
            error = jsonObject.optStringOrNull(jsonKey("error"))
        )
    }
}
