/*
 * Delivers one text-to-speech sentence, built from its offsets, its text and the rects parsed from
 * sentenceId, to the activity's TTS controller. With replaceQueue set, it clears the queue, makes
 * this sentence current, and then plays it or only shows it. Otherwise it appends or prepends the
 * sentence and starts playback if the controller was waiting. Changes to the queue and the indexes
 * are made while holding the controller's lock.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.tts.SpeechUtterance

class SpeechUtteranceRunnable(
    val activity: EPubReaderActivity,
    val sentenceId: String,
    val startOffset: Int,
    val endOffset: Int,
    val text: String,
    val replaceQueue: Boolean,
    val insertAtHead: Boolean
) : Runnable {
    override fun run() {
        // Nothing happens once the activity is finishing or has left TTS mode.
        if (activity.isFinishing.not() && activity.isTtsMode) {
            val locations = activity.selectionManager()
                .parseRects(sentenceId)
            val utterance = SpeechUtterance(
                startOffset,
                endOffset,
                text,
                locations
            )

            if (replaceQueue) {
                activity.ttsControl!!.clearQueue()
                activity.ttsControl!!.let { ttsControl ->
                    synchronized(ttsControl) {
                        ttsControl.currentUtterance = utterance

                        // 일치하는 항목이 없으면 삽입 위치 바로 앞 항목을 가리킨다.
                        var index = ttsControl.utterances.binarySearch(utterance)
                        // binarySearch needs utterances sorted, and a miss returns -(insertion
                        // point) - 1. So -index - 2 is the insertion point minus one: -4 becomes
                        // 2, and a miss before every entry gives -1.
                        index = if (index >= 0) index else -index - 2
                        ttsControl.currentIndex = index
                        ttsControl.resumeIndex = index

                        ttsControl.finished = false
                    }
                }
                if (activity.isTtsPlaying) {
                    activity.ttsPausedByUser = false
                    activity.ttsControl!!.play()
                } else {
                    activity.showUtterance(utterance)
                }

                activity.ttsControl!!.pendingReload = false
            } else {
                activity.ttsControl!!.let { ttsControl ->
                    synchronized(ttsControl) {
                        if (insertAtHead) {
                            ttsControl.utterances.add(0, utterance)
                            // Prepending shifts every entry by one, so currentIndex is incremented
                            // to stay on the same utterance, and resumeIndex follows it.
                            ttsControl.resumeIndex = ++ttsControl.currentIndex
                        } else {
                            ttsControl.utterances.add(utterance)
                        }

                        // If the controller was waiting for more text, the flag is cleared and
                        // playback restarts.
                        if (ttsControl.waitingForUtterance) {
                            ttsControl.waitingForUtterance = false
                            ttsControl.play()
                        }
                    }
                }
            }
        }
    }
}
