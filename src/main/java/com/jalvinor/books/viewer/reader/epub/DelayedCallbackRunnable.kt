/*
 * Runs one of two deferred actions, chosen by kind, when posted as a Runnable. Kind 0 treats the
 * target as the EPUB reader and sets its TTS speaker to the voice whose code equals timeMillis.
 * Any other kind casts the target to the breadcrumbs integration and forwards a low-memory
 * callback.
 */
package com.jalvinor.books.viewer.reader.epub

import android.content.ComponentCallbacks2
import io.sentry.android.core.AppComponentsBreadcrumbsIntegration

class DelayedCallbackRunnable(
    private val target: ComponentCallbacks2,
    private val timeMillis: Long,
    private val kind: Int,

): Runnable {
    private val kindForViewer = 0
    override fun run() {
        when (kind) {
            kindForViewer -> {
                // The !! requires ttsController to be set; if no speaker code matches, firstOrNull
                // yields null and the current speaker stays.
                val viewer = (target as EPubReaderActivity).ttsController!!
                // The value is the id of the AI voice to read with.
                com.rallelix.selvy.deeptts.XVoiceInfo.speakerInfos.firstOrNull { it.spkCode.toLong() == timeMillis }
                    ?.let { viewer.setSpeaker(com.jalvinor.books.viewer.reader.tts.XVoiceTTSEngine.toSpeaker(it)) }
            }
            else -> {
                val reader = (target as AppComponentsBreadcrumbsIntegration)
                reader.onLowMemory()
            }
        }
    }
}
