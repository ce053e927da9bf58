/*
 * Holds one annotation as a Realm object and converts it to and from JSON with snake_case keys.
 * fromJson builds an unmanaged chunk, or gives null for a range string containing "null" or on a
 * cast or number error. save then replaces any stored chunk matching on type, range string and
 * extra location in one transaction. toJson writes no timestamp and encodes alive as 1 or 0, which
 * fromJson reads back the same way.
 */
package com.jalvinor.books.viewer.reader.annotations.models

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import com.jalvinor.books.helper.AppLogger
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class AnnotationChunk : RealmObject() {

    var bookRev: String = ""
    var rangeString: String = ""

    var extraLocation: String = ""
    var type: Int = 0
    var selectedText: String? = null
    var memo: String? = null
    var color: Int = 0
    var timestamp: Long = 0
    var alive: Boolean = false

    fun toJson(): JsonObject {
        val json = JsonObject()
        json.add("book_rev", JsonPrimitive(bookRev))
        json.add("range_string", JsonPrimitive(rangeString))
        json.add("extra_location", JsonPrimitive(extraLocation))
        json.add("type", JsonPrimitive(type))
        // Null selectedText and memo are left out rather than written as JSON null.
        if (selectedText != null) {
            json.add("selected_text", JsonPrimitive(selectedText))
        }
        if (memo != null) {
            json.add("memo", JsonPrimitive(memo))
        }
        json.add("color", JsonPrimitive(color))
        json.add("alive", JsonPrimitive(if (alive) 1 else 0))
        return json
    }

    /**
     * Builds a new unmanaged object field by field; every field, timestamp included, is carried
     * over.
     */
    fun copy(): AnnotationChunk {
        val chunk = AnnotationChunk()
        chunk.alive = alive
        chunk.bookRev = bookRev
        chunk.color = color
        chunk.extraLocation = extraLocation
        chunk.memo = memo
        chunk.type = type
        chunk.timestamp = timestamp
        chunk.rangeString = rangeString
        chunk.selectedText = selectedText
        return chunk
    }

    /**
     * Clears alive on this same object and returns it so the call can be chained, for example into
     * save.
     */
    fun markDeleted(): AnnotationChunk {
        alive = false
        return this
    }

    fun save(annotationRealm: Realm) {
        // The lookup runs before the transaction; the delete and insert then commit together.
        val existingChunk = findExisting(annotationRealm)
        annotationRealm.executeTransaction {
            existingChunk?.let { RealmObject.deleteFromRealm(it) }
            annotationRealm.insertOrUpdate(this@AnnotationChunk as RealmModel)
        }
    }

    // Stored chunk with the same type, range string and extra location
    fun findExisting(annotationRealm: Realm): AnnotationChunk? {
        return annotationRealm.where(AnnotationChunk::class.java).equalTo("type", type)
            .equalTo("rangeString", rangeString).equalTo("extraLocation", extraLocation).findFirst()
    }

    companion object {
        fun fromJson(jsonObject: JsonObject): AnnotationChunk? {
            try {
                val c = AnnotationChunk()
                c.bookRev = jsonObject.get("book_rev").asString
                c.rangeString = jsonObject.get("range_string").asString

                if (c.rangeString.contains("null")) {
                    return null
                }
                c.extraLocation = jsonObject.get("extra_location").asString
                c.type = jsonObject.get("type").asInt
                if (jsonObject.has("selected_text")) {
                    val selectedText = jsonObject.get("selected_text")
                    // A JSON null selected_text becomes an empty string, while a JSON null memo
                    // below stays null.
                    c.selectedText = if (selectedText.isJsonNull) "" else selectedText.asString
                }
                if (jsonObject.has("memo")) {
                    val memo = jsonObject.get("memo")
                    c.memo = if (memo.isJsonNull) null else memo.asString
                }
                c.color = jsonObject.get("color").asInt
                // The JSON timestamp is in seconds
                if (jsonObject.has("timestamp")) {
                    c.timestamp = jsonObject.get("timestamp").asLong * 1000
                } else {
                    // Without a timestamp the chunk is stamped with the current time in
                    // milliseconds.
                    c.timestamp = System.currentTimeMillis()
                }
                // Any value other than 1, such as 0 or 2, reads as not alive.
                c.alive = jsonObject.get("alive").asInt == 1
                return c
            } catch (e: ClassCastException) {
                AppLogger.logError(AnnotationChunk::class.java, "AnnotationChunk json error", e)
            } catch (e: NumberFormatException) {
                AppLogger.logError(AnnotationChunk::class.java, "AnnotationChunk json error", e)
            }

            return null
        }
    }
}
