/*
 * Runs as a suspend callback and ignores the CoroutineScope it receives; its only effect is one
 * user-property event posted on RxBus.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.tts.SpeechUtterance
import java.text.Normalizer
import kotlinx.coroutines.CoroutineScope

/**
 * Stores the first 36 characters of the NFC-normalized utterance text
 * as the "last_utterance" user property.
 */
internal class EPubReaderActivityDidMoveToUtteranceClosure(
    private val utterance: SpeechUtterance
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val text: String = utterance.text
        // NFC composes a base letter and a combining mark into one char before the cut, so fewer
        // code units are spent per visible character.
        val str = java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFC)
        // The min keeps short texts whole: a 10-char text is posted as is, and a 50-char text is
        // cut to its first 36 chars.
        val substring = str.substring(0, Math.min(str.length, 36))
        RxBus.post(
            AnalyticsEvents.SetUserProperty("last_utterance", substring)
        )
    }
}
