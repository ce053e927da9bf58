/*
 * Handles a sync response by type. A JSON array replaces the session's chunks in Realm, an object
 * carrying an error object has its message logged, and anything else is logged as unexpected. For
 * arrays, old chunks are deleted in one transaction, then each element is parsed and swapped for a
 * copy of a matching stored chunk when one exists. Every branch ends by clearing the synchronizing
 * flag and closing the Realm.
 */
package com.solnovex.ridi.reader.annotations.synchronize

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonElement
import com.solnovex.ridi.Logger
import com.solnovex.ridi.reader.annotations.models.AnnotationChunk

internal class AnnotationSynchronizerSynchronizeOnResponseClosure2x1(private val session: AnnotationSynchronizer.SyncSession, private val response: JsonElement) : () -> Unit {
	override fun invoke() {
		if (this.response.isJsonArray) {
			// Invalid chunks are skipped because they can no longer be deleted from Realm.
			this.session.realm.executeTransaction {
				this@AnnotationSynchronizerSynchronizeOnResponseClosure2x1.session.chunks
						.filter { it.isValid }
						.forEach { it.deleteFromRealm() }
			}

			// Parsing and saving only happen while the local chunk is still valid.
			if (this.session.synchronizer.localChunk.isValid) {
				val continuedAnnotations = response.asJsonArray.mapNotNull {
					if (!it.isJsonObject) {
						Crashlytics.logException(Throwable("An annotation chunk JSONArray element is not a JSONObject"))
						return@mapNotNull null
					}

					val parsed = AnnotationChunk.fromJson(it.asJsonObject) ?: return@mapNotNull null
					// A stored chunk counts as a match only when type, rangeString and
					// extraLocation are all equal.
					val stored = session.realm.where(AnnotationChunk::class.java)
							.equalTo("type", parsed.type)
							.equalTo("rangeString", parsed.rangeString)
							.equalTo("extraLocation", parsed.extraLocation)
							.findFirst()
					// A match wins over the freshly parsed chunk, and its unmanagedClone is what
					// gets saved.
					stored?.unmanagedClone ?: parsed
				}

				this.session.synchronizer.saveChunks(this.session.realm, continuedAnnotations)
			}
		} else if (this.response.isJsonObject) {
			val errorMessage = this.response.asJsonObject["error"]
			if (errorMessage?.isJsonObject == true) {
				Logger.log(AnnotationSynchronizer::class.java, "push AnnotationChunks error : ${errorMessage.asJsonObject["message"]}")
			}
		} else {
			Logger.log(AnnotationSynchronizer::class.java, "The response is neither a JsonArray nor a JsonObject")
		}

		// Reached on every path, including non-array responses and an invalid local chunk.
		this.session.synchronizer.setSynchronizing(false)
		this.session.realm.close()
	}
}
