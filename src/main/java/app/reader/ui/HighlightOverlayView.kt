package app.reader.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The transparent view laid over the reader's page, on which highlights and search or TTS marks
 * are drawn. The EPUB reader's highlight view extends it, and the selection popups use it as the
 * anchor of their window.
 */
open class HighlightOverlayView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    constructor(context: Context) : this(context, null)
}
