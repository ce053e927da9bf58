/*
 * Stores one bookmark or highlight as a Realm record and converts it to and from the reading-data
 * API form. updateWith fills the fields from a server record, and toAnnotationData builds one
 * back. Both branch on the format ("epub", "bom" or any other) and on whether the type is
 * "bookmark". They agree on how an epub highlight packs its location and range into
 * selectedTextRange, and on how a bom bookmark's location maps to a range.
 */
package com.jalvinor.books.viewer.reader.annotations.models

import K3.CursorUtil
import android.graphics.Color
import com.jalvinor.books.viewer.api.ReadingDataApi
import com.jalvinor.books.viewer.reader.epub.EpubHighlight
import com.jalvinor.books.viewer.reader.epub.EpubLocation
import io.realm.RealmObject
import io.realm.annotations.RealmClass
import java.util.Date

@RealmClass
open class Annotation : RealmObject() {

    /**
     * Null until updateWith applies a server record, so a null id there means this is the first
     * sync.
     */
    var id: Long? = null

    lateinit var type: String
    var location: String? = null
    var selectedText: String? = null
    var selectedTextRange: String? = null
    var styleColor: String? = null
    var styleDecoration: String? = null
    var memo: String? = null
    lateinit var createdAt: Date
    var isDeleted: Boolean = false

    /**
     * While true, updateWith on the first sync takes only the id and leaves the local content as
     * it is.
     */
    var isSyncRequired: Boolean = false
    var isLegacy: Boolean = false

    init {
        createdAt = Date()
        type = "bookmark"
    }

    /**
     * Reads styleColor as an ARGB int, or transparent when it is unset.
     */
    var color: Int
        get() {
            val colorString = styleColor
            if (colorString != null) {
                return Color.parseColor(colorString)
            } else {
                return Color.TRANSPARENT
            }
        }
        set(color) {
            // Writes alpha then RGB, so 0x80FF0000 becomes "#80FF0000", which Color.parseColor
            // reads back. A fully transparent color is stored with an underline decoration.
            styleColor = String.format("#%02x%06X", color shr 24 and 0xFF, 0xFFFFFF and color)
            styleDecoration = if (Color.alpha(color) == 0) "underline" else "none"
        }

    val timestamp: Long
        get() {
            return createdAt.time
        }

    // The names the old highlight manager (HighlightManager) writes and reads them by.
    fun setTimestamp(time: Long) {
        createdAt = Date(time)
    }

    fun setText(text: String?) {
        selectedText = text
    }

    fun getRange(): String? = selectedTextRange

    fun setRange(range: String?) {
        selectedTextRange = range
    }

    /** Kind 1 (a highlight) and 2 (a highlight with a memo) are both highlights. */
    fun setType(kind: Int) {
        type = "highlight"
    }

    /**
     * Compares content, not identity. The id, createdAt and styleDecoration are ignored. Bookmarks
     * match by location, and other types match by range and color.
     */
    fun equalTo(other: Annotation): Boolean {
        if (this === other) {
            return true
        }

        if (type != other.type || selectedText != other.selectedText || memo != other.memo) {
            return false
        }

        if (type == "bookmark") {
            return location == other.location
        } else {
            return selectedTextRange == other.selectedTextRange && styleColor == other.styleColor
        }
    }

    fun updateWith(annotationData: ReadingDataApi.AnnotationData) {
        // If there is no id yet and local edits are pending, only the id is taken, and the early
        // return leaves isSyncRequired set.
        val needsToSyncCreatedAt = id == null
        id = annotationData.id
        if (needsToSyncCreatedAt && isSyncRequired) {
            return
        }

        type = annotationData.type
        selectedText = annotationData.selectedText.ifEmpty { null }

        val format = annotationData.format
        if (format == "epub") {
            if (type == "bookmark") {
                location = annotationData.location
                selectedTextRange = null
            } else {
                location = null
                val location = EpubLocation.fromString(annotationData.location)
                // Packs "<location> <range>" into one field, which toAnnotationData splits again
                // on the space.
                selectedTextRange = location!!.toStringWithoutTopNodeLocation() + " " + annotationData.selectedTextRange
            }

        } else if (format == "bom") {
            val range = annotationData.selectedTextRange
            if (annotationData.type == "bookmark") {
                if (!annotationData.location.isNullOrEmpty()) {
                    location = annotationData.location
                    isSyncRequired = true
                } else {
                    // With no location, the start of the range stands in, so "12,12" gives "12".
                    location = range.split(',').first()
                }
                selectedTextRange = null
            } else {
                location = null
                selectedTextRange = range
            }
        } else {
            location = annotationData.location
            selectedTextRange = annotationData.selectedTextRange
        }

        memo = annotationData.memo
        styleColor = annotationData.style?.color
        styleDecoration = annotationData.style?.decoration
        createdAt = annotationData.createdAt

        isSyncRequired = false
    }

    fun toAnnotationData(format: String): ReadingDataApi.AnnotationData {
        val (oldLocation, oldRange) = if (format == "epub") {
            if (type == "bookmark") {
                Pair(location!!, "")
            } else {
                // A stored highlight range is "<location> <serialized range>"
                val parts = selectedTextRange!!.split(' ')
                // Rebuilds the location from both parts. If that throws, it logs the exception and
                // falls back to the range part alone.
                val highlightLocation = try {
                    EpubHighlight.Location(parts[0], parts[1])
                } catch (e: Exception) {
                    CursorUtil.logException(e, EpubHighlight.Location::class.java)
                    EpubHighlight.Location(parts[1])
                }
                Pair(highlightLocation.toString(), highlightLocation.serializedRange)
            }
        } else if (format == "bom") {
            if (type == "bookmark") {
                // Mirrors updateWith: location "12" is sent as range "12,12" with an empty
                // location.
                Pair("", location + "," + location)
            } else {
                Pair("", selectedTextRange!!)
            }
        } else {
            Pair(location ?: "", selectedTextRange ?: "")
        }

        // Only highlights carry a style, and both style fields must be non-null for them.
        val annotationStyle: ReadingDataApi.AnnotationStyle? = if (type == "highlight") {
            ReadingDataApi.AnnotationStyle(styleColor!!, styleDecoration!!)
        } else {
            null
        }

        return ReadingDataApi.AnnotationData(
            id,
            format,
            selectedText ?: "",
            oldRange,
            oldLocation,
            type,
            annotationStyle,
            memo,
            isDeleted,
            createdAt
        )
    }
}
