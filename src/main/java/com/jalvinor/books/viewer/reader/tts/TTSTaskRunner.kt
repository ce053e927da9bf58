/*
 * Runs a deferred step chosen by taskType. For the TTS control, it waits a speed-based delay, then
 * plays the next chunk or moves to the next page. For any other type, it stops the media player
 * service and posts a stop event.
 */
package com.jalvinor.books.viewer.reader.tts

import android.os.SystemClock
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.TtsStopEvent

class TTSTaskRunner(val target: Any, val taskType: Int) : Runnable {
    override fun run() {
        when (taskType) {
            SOURCE_TTS_CONTROL -> {
                val control = target as TTSControl
                // The sleep below runs while holding the control's lock, so other code
                // synchronized on it waits.
                synchronized(control) {
                    if (!control.stopped && control.activity.isTtsActive) {
                        // The wait is skipped only for a non-POWER engine at speed 100 or more.
                        // For example, speed 80 gives (80 - 100) / 10 = -2; -2 times -5 is 10, and
                        // 10 halved is 5, so the wait is 80 ms.
                        val needWait = !(control.engineType != TTSControl.TTSEngineType.POWER && control.speed >= 100)
                        val waitTime = if (needWait) {
                            // lateinit: fails when no engine manager is set yet
                            control.engineManager
                            (75 + ((control.speed - 100) / 10) * -5 / 2).toLong()
                        } else {
                            0L
                        }
                        SystemClock.sleep(waitTime)
                        val latch = control.waitLatch
                        // The next step runs only when no latch is set or the latch has counted
                        // down.
                        if (latch == null || latch.count <= 0) {
                            if (!control.pageEnded) {
                                control.play(callback = TtsActionRunnable(control, 0))
                            } else {
                                control.moveToNextPage()
                            }
                        }
                    }
                }
            }
            else -> {
                (target as TTSMediaPlayerService).stopHandler()
                RxBus.post(TtsStopEvent())
            }
        }
    }

    companion object {
        const val SOURCE_TTS_CONTROL = 0
    }
}
