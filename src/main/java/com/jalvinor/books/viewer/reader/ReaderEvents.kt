package com.jalvinor.books.viewer.reader

import android.graphics.Point
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

/**
 * The events a reader posts on the bus: selection and highlight actions, text-to-speech controls,
 * the timer, reading notes and the final page's choices.
 */
abstract class ReaderEvents protected constructor() {
    class AddHighlight @JvmOverloads constructor(
        val color: HighlightManager.Color? = null,
    )

    class ChangeHighlightColor(val highlight: Annotation, val color: HighlightManager.Color)

    class RemoveHighlight(val highlight: Annotation?)

    class RemoveHighlightCanceled

    class OpenMemo(val highlight: Annotation?)

    class Share(val highlight: Annotation?)

    class Search

    class StartTts

    class ContinueSelection

    /** A phase of text selection; START and CHANGE carry the touch point in the reader. */
    class SelectionStatusEvent @JvmOverloads constructor(
        val status: Events.Status,
        val point: Point? = null,
    )

    class SelectionCountChanged(val total: Int, val selected: Int)

    class ReadingNoteDeleted

    class TtsPlay

    class TtsPause

    class TtsStop

    class TtsNext

    class TtsPrevious

    /** START with the timer's duration in milliseconds, or FINISH with 0. */
    class TTSTimerStatusChanged(val status: Events.Status, val duration: Long)

    class OpenReviewEvent

    class ExitEvent

    class PlayNextBookEvent(
        val bookId: String?,
        val searchType: Book.SeriesBookSearchType,
        val isExclusive: Boolean,
        val from: Book.SeriesBookFrom,
    )

    class OpenUrlEvent(val url: String?)
}
