package com.jalvinor.books.viewer.reader

import android.net.Uri

/** The reader's annotations have changed. */
class AnnotationChangedEvent

/** The reader has reached the last page. */
class LastPageEvent

/** The screen brightness has been changed from the reader's settings. */
class ReaderBrightnessEvent

/** A link in the book's content was followed. */
class ReaderLinkEvent(val uri: Uri)

/** A memo was written or changed in the reader. */
class ReaderMemoEvent

/** The page history's back state (HistoryStack's event), under the name the reader observes it by. */
typealias ReaderOverlayEvent = ActionRunnable

/** Asks the reader to draw its content again. */
class ReaderRefreshEvent

/** Asks the reader to load its book again. */
class ReaderReloadEvent

/** The reader's content was scrolled. */
class ReaderScrollEvent

/** An event kept for the reader until it handles it. */
class ReaderStickyEvent

/** The series of the open book has changed. */
class SeriesBookEvent

/** Text-to-speech mode was turned on or off. */
class TtsModeEvent

/** Asks to edit the memo of the annotation. */
class AnnotationEditEvent(val annotation: com.jalvinor.books.viewer.reader.annotations.models.Annotation?)

/** Asks to delete the annotation. */
class AnnotationDeleteEvent(val annotation: com.jalvinor.books.viewer.reader.annotations.models.Annotation?)
