/*
 * Suspend closure that stores a package lookup for the Samsung speech engine in lastInitTime, then
 * creates a TextToSpeech bound to that package.
 */
package com.jalvinor.books.viewer.reader.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.CoroutineScope
import util.PackageUtils

internal class SamsungTTSEngineInitializeClosure(
        private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SamsungTTSEngine.lastInitTime =
            PackageUtils.lookupPackage(context, "com.samsung.SMT")

        // SamsungTTSEngine is the init listener that receives the engine's onInit status.
        SamsungTTSEngine.engine =
            TextToSpeech(context, SamsungTTSEngine, "com.samsung.SMT")
    }
}
