package com.jalvinor.books.viewer.reader.epub

import android.util.Size
import com.jalvinor.books.viewer.reader.tts.SpeechUtterance
import app.viewer.BookViewModel

class PostCreateRunnable : BookViewModel() {
    @JvmField
    var size: Size? = null
    @JvmField
    var utterance: SpeechUtterance? = null
    @JvmField
    var lastText: String? = null
    @JvmField
    var startTime: Long? = null

    /**
     * isReady holds only when the utterance's text equals the last text; startTime is kept only in
     * that case.
     */
    override fun reset() {
        isReady = utterance?.text == lastText
        lastText = null
        utterance = null
        if (!isReady) {
            startTime = null
        }
    }
}
