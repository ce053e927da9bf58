/*
 * Runs one deferred TTS control step chosen by an integer action code, reading its inputs from the
 * panel when it fires rather than when it is built. StepClickListener posts codes 4 and 5 after a
 * speed step, and TtsSettingsPopupView posts code 3 after the round-bracket toggle, both 300 ms
 * later, so the value applied is whatever the panel holds at that moment.
 */
package app.reader.ui

import com.jalvinor.books.viewer.reader.tts.TtsActionRunnable
import com.jalvinor.books.viewer.reader.view.ReaderTTSControlPanel

class ReaderTtsActionRunnable(val panel: ReaderTTSControlPanel, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // ttsManager is force-unwrapped, so codes 0, 1 and 3 throw if the listener has no
                // manager.
                val ttsManager = panel.listener.ttsManager!!
                val forward = true
                ttsManager.moveSentence(forward)
            }
            1 -> {
                val ttsManager = panel.listener.ttsManager!!
                val forward = false
                ttsManager.moveSentence(forward)
            }
            2 -> panel.refreshState()
            3 -> {
                val listener = panel.listener
                val readRoundBracket = panel.resumeOnStart
                val ttsManager = listener.ttsManager!!
                // Playback is stopped and a restart task enqueued only when the value changed, so
                // a repeat of the same value does not interrupt reading, while the setting is
                // saved either way.
                if (ttsManager.readRoundBracket != readRoundBracket) {
                    ttsManager.readRoundBracket = readRoundBracket
                    ttsManager.stop()
                    ttsManager.enqueue(TtsActionRunnable(ttsManager, 5))
                }
                listener.getReaderSettings().isTTSReadingRoundBracket = readRoundBracket
                listener.getReaderSettings().save()
            }
            4 -> {
                val listener = panel.listener
                listener.changeTtsSpeed(panel.speed)
            }
            else -> {
                // Code 5, and any other code not listed, applies the speed exactly as code 4 does.
                val listener = panel.listener
                listener.changeTtsSpeed(panel.speed)
            }
        }
    }

}
