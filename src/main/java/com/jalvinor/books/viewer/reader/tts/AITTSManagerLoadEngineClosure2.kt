/*
 * Loads the AI TTS engine for one speaker and returns true only when PTTS_LoadEngineEx returns 0.
 * The released flag acts as a guard: the call returns false at once unless the flag is false,
 * keeps it true during the load and clears it afterwards. Listener hooks run around the load.
 */
package com.jalvinor.books.viewer.reader.tts

import com.jalvinor.books.viewer.reader.TTSSpeaker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import speaker.defaultSpeaker

internal class AITTSManagerLoadEngineClosure2(
    private val manager: AITTSManager,
    private val ttsSpeaker: TTSSpeaker,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        with(manager) {
            if (released.compareAndSet(false, true).not()) {
                return false
            }

            requestAudioFocus()
            voice.PTTS_Initialize()

            // A speaker without an id falls back to the default entry in AITTSManager.speakers.
            this.speakerId = ttsSpeaker.id ?: defaultSpeaker(AITTSManager.speakers).id

            listener.get()?.beforeEngineLoad(ttsSpeaker.engineType)
            val result = voice.PTTS_LoadEngineEx(0, speakerId!!, voiceDataPath, 0)
            released.set(false)
            this.listener.get()?.afterEngineLoad(ttsSpeaker.engineType)
            // isEnabled is set before the -102 check, so an expired license leaves it false.
            isEnabled = result == 0

            // -102: the engine reports an expired license
            if (result == -102) {
                listener.get()?.let { listener ->
                    withContext(
                        Dispatchers.Main,
                        TTSControlFallbackSpeakerOnLicenseExpiredClosure2(listener, ttsSpeaker.engineType),
                    )
                }
                return false
            }

            return result == 0
        }
    }
}
