/*
 * Applies a reading position received from the server to the local copy, but only when both use
 * the same format. The stored position file is parsed with the app's Gson setup and compared with
 * the received one. Only a differing position is written back to the file and handed to the caller
 * through positionRef.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.api.ReadingDataApi
import io.reactivex.rxjava3.functions.Consumer as g_2
import kotlin.jvm.internal.Ref

internal class ProgressSyncConsumer(private val context: BookProgressInfo, private val positionRef: Ref.ObjectRef<Any>) : g_2<ReadingDataApi.Progress> {
    override fun accept(response: ReadingDataApi.Progress) {
        if (response.position.syncData.format == context.formatType) {
            val metaPosition = context.metadataPositionFile
            val positionJson: String = metaPosition.readText()
            val gson = Api.getDefaultGsonBuilder().create()
            val position = gson.fromJson(positionJson, ReadingDataApi.Progress.Position::class.java)
            if (response.position != position) {
                val positionSerialized: String = gson.toJson(response.position)
                metaPosition.writeText(positionSerialized)
                positionRef.element = response.position
            }
        }
    }
}
