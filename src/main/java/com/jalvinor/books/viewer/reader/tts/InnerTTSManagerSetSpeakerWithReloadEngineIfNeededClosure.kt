/*
 * Suspend closure that captures a manager and a speaker setting so that a coroutine can later call
 * loadEngine with that speaker.
 */
package com.jalvinor.books.viewer.reader.tts

import com.jalvinor.books.viewer.reader.TTSSpeakerSetting as TTSSpeaker
import kotlinx.coroutines.CoroutineScope

internal class InnerTTSManagerSetSpeakerWithReloadEngineIfNeededClosure(
        private val manager: InnerTTSManager,
        private val speaker: TTSSpeaker
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.loadEngine(speaker)
    }
}
