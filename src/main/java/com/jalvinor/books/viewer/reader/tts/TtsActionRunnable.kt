/*
 * Runs one of several text-to-speech actions picked by an integer kind, as a function object that
 * returns a value. Kinds 0 to 9 cast the target to TTSControl, and any other kind casts it to
 * EPubReaderActivity.
 */
package com.jalvinor.books.viewer.reader.tts

import android.os.PowerManager
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TtsActionRunnable(
    private val target: Any,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // The coroutine runs on Dispatchers.Default and is not awaited, so kind 0 returns Unit
            // at once.
            0 -> CoroutineScope(Dispatchers.Default).launch { playOnTTSBridgeThread(target as TTSControl) }
            // Only kinds 1 and 2 return a real value; every other branch falls through to return
            // Unit.
            1 -> return (target as TTSControl).context.getSystemService("power") as PowerManager
            2 -> return (target as TTSControl).powerManagerLazy.value.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.jalvinor.books:ttscontrollocktag")
            3 -> (target as TTSControl).continuePlayback()
            4 -> (target as TTSControl).continuePlayback()
            5 -> (target as TTSControl).continuePlayback()
            6 -> (target as TTSControl).continuePlayback()
            // Kind 7 wraps the same target as kind 4, so continuePlayback runs through
            // runOnBridgeThread instead of on the caller's thread.
            7 -> (target as TTSControl).runOnBridgeThread(TtsActionRunnable(target, 4))
            8 -> {
                val activity = (target as TTSControl).activity
                if (activity.ttsEnabled && activity.ttsSpeaking) {
                    // The flag is set before restartTts is called, so it is already in place when
                    // the restart runs; the !! throws if ttsControl is null.
                    activity.ttsControl!!.silentRestart = true
                    activity.restartTts()
                }
            }
            9 -> (target as TTSControl).continuePlayback()
            else -> (target as EPubReaderActivity).restartTts()
        }
        return Unit
    }
}
