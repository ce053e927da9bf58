/*
 * Maps a log entry's level, message and throwable text to and from JSON, with matching keys in
 * both directions.
 */
package co.ab180.airbridge.internal.parser.json

import co.ab180.airbridge.internal.network.body.LogInfo
import co.ab180.airbridge.internal.extension.optStringOrNull
import org.json.JSONObject

internal class LogInfoAdapter : ParserRule<LogInfo>() {
    override fun toJson(src: LogInfo): JSONObject {
        return createJsonObject().apply {
            put(jsonKey("level"), src.level)
            put(jsonKey("message"), src.message)
            put(jsonKey("throwable"), src.throwable)
        }
    }

    override fun fromJson(jsonObject: JSONObject): LogInfo {
        // Level and message use optString, which does not throw on a missing key, while throwable
        // goes through optStringOrNull.
        return LogInfo(
            level = jsonObject.optString(jsonKey("level")),
            message = jsonObject.optString(jsonKey("message")),
            throwable = jsonObject.optStringOrNull(jsonKey("throwable"))
        )
    }
}
