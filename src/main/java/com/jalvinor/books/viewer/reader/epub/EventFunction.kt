package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.rxbus.RxBus

/**
 * Callback shared by two call sites: kind 0 logs the original TTS choice and runs the
 * optional callback; any other kind tells whether a highlight matches the annotation's text range.
 */
class EventFunction(
    private val payload: Any?,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * Kind 0 expects a String value and a nullable no-arg function payload. Other kinds expect a
     * HighlightHolder and an Annotation, and any other type throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val key = value as String
                RxBus.postLogEvent(
                    AnalyticsEvents.LogEvent.AittsEventFactory.aittsPopupSelectButton("ai_voice", "original_tts")
                )
                val onDismiss = payload as (() -> Unit)?
                onDismiss?.invoke()
            }
            else -> {
                // Compares by equals on selectedTextRange, not by identity.
                return (value as HighlightHolder).annotation.selectedTextRange == (payload as Annotation).selectedTextRange
            }
        }
        return Unit
    }
}
