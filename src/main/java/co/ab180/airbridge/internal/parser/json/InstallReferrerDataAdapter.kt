/*
 * Converts install referrer data between its model and JSON. The model holds up to three
 * store-specific referrer detail objects. Each one is handed to the adapter that JsonMapper has
 * registered for its type. toJson nests each present detail as its own object, and fromJson
 * rebuilds the container by reading each nested object back through the matching adapter.
 */
package co.ab180.airbridge.internal.parser.json

import co.ab180.airbridge.internal.network.model.GalaxyStoreReferrerDetails
import co.ab180.airbridge.internal.network.model.GoogleReferrerDetails
import co.ab180.airbridge.internal.network.model.HuaweiStoreReferrerDetails
import co.ab180.airbridge.internal.network.model.InstallReferrerData
import co.ab180.airbridge.internal.parser.JsonMapper
import org.json.JSONObject

internal class InstallReferrerDataAdapter : ParserRule<InstallReferrerData>() {
    override fun toJson(src: InstallReferrerData): JSONObject {
        return createJsonObject().apply {
            // JSONObject.put with a null value removes the key, so a missing detail object is left
            // out of the output rather than written as null.
            put (
                jsonKey("googleReferrerDetails"),
                src.googleReferrerDetails?.let {
                    JsonMapper.toJsonObject(it)
                }
            )
            put(
                jsonKey("huaweiStoreReferrerDetails"),
                src.huaweiStoreReferrerDetails?.let {
                    JsonMapper.toJsonObject(it)
                }
            )
            put(
                jsonKey("galaxyStoreReferrerDetails"),
                src.galaxyStoreReferrerDetails?.let {
                    JsonMapper.toJsonObject(it)
                }
            )
        }
    }

    override fun fromJson(jsonObject: JSONObject): InstallReferrerData {
        // The arguments are positional and must stay in the order google, Huawei, Galaxy. A key
        // that is absent or not an object gives null, while a present object with no registered
        // adapter, or whose adapter returns another type, throws IllegalAccessException.
        return InstallReferrerData (
            jsonObject.optJSONObject(jsonKey("googleReferrerDetails"))?.let { obj ->
                JsonMapper.find<GoogleReferrerDetails>()?.fromJson(obj) as? GoogleReferrerDetails
                    ?: throw IllegalAccessException()
            },
            jsonObject.optJSONObject(jsonKey("huaweiStoreReferrerDetails"))?.let { obj ->
                JsonMapper.find<HuaweiStoreReferrerDetails>()?.fromJson(obj) as? HuaweiStoreReferrerDetails
                    ?: throw IllegalAccessException()
            },
            jsonObject.optJSONObject(jsonKey("galaxyStoreReferrerDetails"))?.let { obj ->
                JsonMapper.find<GalaxyStoreReferrerDetails>()?.fromJson(obj) as? GalaxyStoreReferrerDetails
                    ?: throw IllegalAccessException()
            },
        )
    }
}
