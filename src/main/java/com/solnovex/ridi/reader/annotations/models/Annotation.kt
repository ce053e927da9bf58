/*
 * Realm model for one bookmark or highlight. equalTo compares content: type and text always, then
 * location for bookmarks, or range, color and memo for any other type; timestamp and zombie are
 * ignored.
 */
package com.solnovex.ridi.reader.annotations.models

import com.solnovex.ridi.reader.annotations.AnnotationType
import io.realm.RealmObject

// A single bookmark or highlight entry
open class Annotation : RealmObject() {
    var timestamp: Long = 0
    var type: Int = AnnotationType.BOOKMARK
    var text: String? = null

    var location: String? = null
    var range: String? = null
    var color: Int = 0
    var memo: String? = null

    /**
     * Gives the Java getter the name isZombie.
     */
    @get:JvmName("isZombie")
    var zombie: Boolean = false

    fun equalTo(other: Annotation): Boolean {
        if (this === other) return true

        return type == other.type &&
            text == other.text &&
            when (type) {
                AnnotationType.BOOKMARK -> location == other.location
                else -> range == other.range && color == other.color && memo == other.memo
            }
    }
}
