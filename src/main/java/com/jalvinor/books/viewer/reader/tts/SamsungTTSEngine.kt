/*
 * Holds a single shared Samsung TextToSpeech instance and reports its readiness to one
 * InnerTTSManager. initialize stores that manager. It then either starts creating the engine on a
 * background coroutine or, when an engine already exists or the Samsung package is absent, reports
 * ready at once. onInit reports ready whatever status it receives.
 */
package com.jalvinor.books.viewer.reader.tts

import android.speech.tts.TextToSpeech
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.reader.CommonReaderSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SamsungTTSEngine : TextToSpeech.OnInitListener {

    var lastInitTime: Long = -1
    var listener: InnerTTSManager? = null
    val pendingListeners = ArrayList<InitCompleteListener>()
    var samsungSettings: CommonReaderSettings.TTSSpeaker.Inner? = null
    var engine: TextToSpeech? = null

    fun isSamsungEngineInstalled(context: RidibooksApp) =
        TextToSpeech(context, null).engines.any { it.name == "com.samsung.SMT" }

    fun initialize(context: RidibooksApp, listener: InnerTTSManager) {
        this.listener = listener
        if (engine == null && isSamsungEngineInstalled(context)) {
            // Initialize off the main thread
            CoroutineScope(Dispatchers.Default).launch(block = SamsungTTSEngineInitializeClosure(context))
        } else {
            this.listener?.onEngineLoaded(InnerTTSEngineType.SAMSUNG)
        }
    }

    override fun onInit(status: Int) {
        listener?.onEngineLoaded(InnerTTSEngineType.SAMSUNG)
    }
}
