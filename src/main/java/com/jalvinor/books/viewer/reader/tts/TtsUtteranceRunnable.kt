/*
 * Runs one step for a single utterance, picked by kind. Kind 1 sends the utterance text to the
 * engine manager with the control's voice, listener and handler; any other kind reports the
 * utterance to the activity's onUtteranceProgress.
 */
package com.jalvinor.books.viewer.reader.tts

class TtsUtteranceRunnable(
    private val control: TTSControl,
    private val utterance: SpeechUtterance,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> control.activity.onUtteranceProgress(utterance)
            1 -> {
                val manager = control.engineManager
                manager.speak(utterance.getText(), control.voice, control.listener, control.handler)
            }
            else -> control.activity.onUtteranceProgress(utterance)
        }
    }
}
