package com.jalvinor.books.viewer.reader.tts

import android.speech.tts.TextToSpeech
import com.jalvinor.books.viewer.RidibooksApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The system's Google speech engine, set up off the main thread like [SamsungTTSEngine]. */
object GoogleTTSEngine : TextToSpeech.OnInitListener {
    var pendingTimestamp: Long = -1
    var listener: InnerTTSManager? = null
    var textToSpeech: TextToSpeech? = null

    fun initialize(context: RidibooksApp, listener: InnerTTSManager) {
        this.listener = listener
        if (textToSpeech == null) {
            CoroutineScope(Dispatchers.Default).launch(block = GoogleTTSEngineInitializeClosure(context))
        } else {
            listener.onEngineLoaded(InnerTTSEngineType.GOOGLE)
        }
    }

    override fun onInit(status: Int) {
        // As with the Samsung engine, readiness is reported whatever the status is.
        listener?.onEngineLoaded(InnerTTSEngineType.GOOGLE)
    }
}

/** The engine InnerTTSManager takes the Google voice from. */
typealias GoogleTTSInitializer = GoogleTTSEngine

/** Told when an engine's setup has finished. */
fun interface InitCompleteListener {
    fun onInitComplete()
}
