/*
 * Suspend closure that holds a PowerTTSManager and a speaker setting, and calls the manager's
 * loadEngine with that speaker when a coroutine runs it.
 */
package com.jalvinor.books.viewer.reader.tts

import com.jalvinor.books.viewer.reader.TTSSpeakerSetting as TTSSpeaker
import kotlinx.coroutines.CoroutineScope

internal class PowerTTSManagerSetSpeakerWithReloadEngineIfNeededClosure(
        private val manager: PowerTTSManager,
        private val speaker: TTSSpeaker
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.loadEngine(speaker)
    }
}
