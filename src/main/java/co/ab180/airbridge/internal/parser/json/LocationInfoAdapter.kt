/*
 * Maps a location's latitude, longitude, altitude and speed to and from flat JSON fields, using
 * the same jsonKey names in both directions.
 */
package co.ab180.airbridge.internal.parser.json

import co.ab180.airbridge.internal.network.model.LocationInfo
import co.ab180.airbridge.internal.extension.optFloat
import org.json.JSONObject

internal class LocationInfoAdapter : ParserRule<LocationInfo>() {
    override fun toJson(src: LocationInfo): JSONObject {
        return createJsonObject().apply {
            put(jsonKey("latitude"), src.latitude)
            put(jsonKey("longitude"), src.longitude)
            put(jsonKey("altitude"), src.altitude)
            put(jsonKey("speed"), src.speed)
        }
    }

    override fun fromJson(jsonObject: JSONObject): LocationInfo {
        // The three coordinates fall back to 0.0 when missing or not numeric, so an empty object
        // reads back as a location at 0.0, 0.0, 0.0; speed goes through the optFloat helper
        // instead.
        return LocationInfo(
            latitude = jsonObject.optDouble(jsonKey("latitude"), 0.0),
            longitude = jsonObject.optDouble(jsonKey("longitude"), 0.0),
            altitude = jsonObject.optDouble(jsonKey("altitude"), 0.0),
            speed = jsonObject.optFloat(jsonKey("speed"))
        )
    }

}
