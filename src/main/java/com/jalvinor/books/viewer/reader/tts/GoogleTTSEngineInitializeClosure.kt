/*
 * Suspend closure that records a package lookup for the Google speech engine, then creates a
 * TextToSpeech instance tied to that engine package.
 */
package com.jalvinor.books.viewer.reader.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.CoroutineScope
import util.PackageUtils

internal class GoogleTTSEngineInitializeClosure(
        private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GoogleTTSEngine.pendingTimestamp =
            PackageUtils.lookupPackage(context, "com.google.android.tts")

        // GoogleTTSEngine receives the onInit status callback once the engine binds.
        GoogleTTSEngine.textToSpeech =
            TextToSpeech(context, GoogleTTSEngine, "com.google.android.tts")
    }
}
