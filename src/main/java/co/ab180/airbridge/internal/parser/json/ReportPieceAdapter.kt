/*
 * Converts one report piece, a log level string plus a data payload, to and from JSON. The payload
 * is serialized through JsonMapper and read back through the adapter registered for LogData.
 */
package co.ab180.airbridge.internal.parser.json

import co.ab180.airbridge.internal.extension.toList
import co.ab180.airbridge.internal.extension.toMap
import co.ab180.airbridge.internal.network.body.LogData
import co.ab180.airbridge.internal.network.body.ReportPiece
import co.ab180.airbridge.internal.parser.JsonMapper
import org.json.JSONArray
import org.json.JSONObject

internal class ReportPieceAdapter : ParserRule<ReportPiece>() {
    override fun toJson(src: ReportPiece): JSONObject {
        return createJsonObject().apply {
            put(jsonKey("logLevel"), src.logLevel)
            put(jsonKey("data"), JsonMapper.toJsonObject(src.data))
        }
    }

    override fun fromJson(jsonObject: JSONObject): ReportPiece {
        // getString throws when logLevel is absent, so a piece without a level fails here;
        // ReportChunkAdapter catches this and drops the element.
        val logLevel = jsonObject.getString(jsonKey("logLevel"))
        var data = jsonObject.optJSONObject(jsonKey("data"))?.let {
            JsonMapper.find<LogData>()?.fromJson(it) as? LogData
                ?: throw IllegalAccessException()
        }
        // When data is absent or not an object, a default payload is built from empty JSON, and
        // the route is chosen by comparing the LogData class with Map and List.
        if (data == null) {
            val jost = JsonMapper
            data = when (LogData::class) {
                Map::class -> JSONObject("{}").toMap() as LogData
                List::class -> JSONArray("{}").toList() as? LogData
                    ?: throw IllegalAccessException()
                else -> {
                    // For any other LogData class, the registered adapter must accept an object
                    // with no fields. If no adapter is registered, or it returns another type,
                    // IllegalAccessException is thrown.
                    val obj = JSONObject("{}")
                    jost.find<LogData>()?.fromJson(obj) as? LogData
                        ?: throw IllegalAccessException()
                }
            }
        }

        return ReportPiece(
            logLevel = logLevel,
            data = data
        )
    }
}
