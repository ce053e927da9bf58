/*
 * Realm model for one annotation in its sync form. toJsonObject serialises it with snake_case
 * keys. getUnmanagedClone copies all nine fields into a detached object. record replaces the first
 * stored chunk that has the same type, rangeString and extraLocation with a copy of this one.
 */
package com.solnovex.ridi.reader.annotations.models

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import io.realm.Realm
import io.realm.RealmObject

open class AnnotationChunk : RealmObject() {

    companion object

    var bookRev: String = ""
    var rangeString: String = ""
    var extraLocation: String = ""

    var type: Int = 0
    var selectedText: String? = null
    var memo: String? = null
    var color: Int = 0
    var timestamp: Long = 0

    @get:JvmName("isAlive")
    var alive: Boolean = false

    /**
     * timestamp is never written, and a null selectedText or memo drops that key. Example: alive
     * true and memo null gives "alive":1 with no "memo" key.
     */
    fun toJsonObject(): JsonObject {
        return JsonObject().apply {
            add("book_rev", JsonPrimitive(bookRev))
            add("range_string", JsonPrimitive(rangeString))
            add("extra_location", JsonPrimitive(extraLocation))
            add("type", JsonPrimitive(type))
            if (selectedText != null) {
                add("selected_text", JsonPrimitive(selectedText))
            }
            if (memo != null) {
                add("memo", JsonPrimitive(memo))
            }
            add("color", JsonPrimitive(color))
            add("alive", JsonPrimitive(if (alive) 1 else 0))
        }
    }

    /**
     * The result is attached to no Realm, so it can be changed outside a write transaction.
     */
    fun getUnmanagedClone(): AnnotationChunk {
        return AnnotationChunk().apply {
            alive = this@AnnotationChunk.alive
            bookRev = this@AnnotationChunk.bookRev
            color = this@AnnotationChunk.color
            extraLocation = this@AnnotationChunk.extraLocation
            memo = this@AnnotationChunk.memo
            type = this@AnnotationChunk.type
            timestamp = this@AnnotationChunk.timestamp
            rangeString = this@AnnotationChunk.rangeString
            selectedText = this@AnnotationChunk.selectedText
        }
    }

    /**
     * Flips alive in place and returns this for chaining; on a managed chunk, Realm requires this
     * to run inside a write transaction.
     */
    fun markAsRemoved(): AnnotationChunk {
        alive = false
        return this
    }

    fun record(annotationRealm: Realm) {
        // Replace any stored chunk for the same annotation with this one
        val chunk = annotationRealm.where(AnnotationChunk::class.java)
            .equalTo("type", type)
            .equalTo("rangeString", rangeString)
            .equalTo("extraLocation", extraLocation)
            .findFirst()
        // The lookup runs before the transaction starts; the match it found is deleted inside the
        // transaction.
        annotationRealm.executeTransaction(ChunkTransaction(this, chunk, annotationRealm))
    }

    private class ChunkTransaction(
        val chunk: AnnotationChunk,
        val managedChunk: AnnotationChunk?,
        val realm: Realm

    ) : Realm.Transaction {
        /**
         * The delete and the insert run in one executeTransaction, so they commit together.
         */
        override fun execute(transactionRealm: Realm) {
            if (managedChunk != null) {
                managedChunk.deleteFromRealm()
            }
            realm.copyToRealm(chunk)
        }
    }
}
