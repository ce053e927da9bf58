/*
 * Converts a batch of report pieces to and from a JSON array stored under one key. toJson builds
 * the array through the toJsonArray helper. fromJson walks the array and hands each element to the
 * adapter JsonMapper has registered for ReportPiece.
 */
package co.ab180.airbridge.internal.parser.json

import co.ab180.airbridge.internal.InternalLogger
import co.ab180.airbridge.internal.extension.toJsonArray
import co.ab180.airbridge.internal.network.body.ReportChunk
import co.ab180.airbridge.internal.network.body.ReportPiece
import co.ab180.airbridge.internal.parser.JsonMapper
import org.json.JSONObject

internal class ReportChunkAdapter : ParserRule<ReportChunk>() {
    override fun toJson(src: ReportChunk): JSONObject {
        return createJsonObject().apply {
            put(jsonKey("logs"), src.logs.toJsonArray())
        }
    }

    override fun fromJson(jsonObject: JSONObject): ReportChunk {
        val key = jsonKey("logs")
        val array = jsonObject.optJSONArray(key)
        var logs: List<ReportPiece>? = null
        // A logs value that is missing, not an array or empty leaves logs null, which becomes an
        // empty list below.
        if (array != null && array.length() != 0) {
            val pieces = ArrayList<ReportPiece>()
            for (i in 0 until array.length()) {
                // Entries that fail to parse are logged and skipped
                try {
                    // Because the catch takes any Throwable, a non-object element, a missing
                    // adapter or a throwing piece adapter each drop only that element. For
                    // example, with three entries and a bad one at index 1, the chunk holds two
                    // pieces.
                    array.getJSONObject(i)?.let {
                        pieces.add(
                            JsonMapper.find<ReportPiece>()?.fromJson(it) as? ReportPiece
                                ?: throw IllegalAccessException()
                        )
                    }
                } catch (e: Throwable) {
                    InternalLogger.log("Failed to parse JSONObject at index $i in array '$key'")
                }
            }
            logs = pieces
        }
        return ReportChunk(
            logs ?: emptyList()
        )
    }

}
