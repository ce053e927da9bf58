package com.jalvinor.books.viewer.reader

import android.os.Bundle
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.readingnote.AnnotationType

// The events the readers post on the bus, with what each carries.

/** An edited annotation (its memo) is to be saved. */
class AnnotationSaveEvent(val annotation: Annotation?)

/** The end of the book was reached. */
class BookEndReachedEvent

/** Something happened to the book with this id. */
class BookIdEvent(val bookId: String)

/** A bookmark was toggled at the location. */
class BookmarkToggledEvent(val location: Any?, val added: Boolean = false)

/** Work that blocks the reader started (true) or ended (false). */
class BusyEvent(val busy: Boolean)

class ClearSelectionEvent

/** The reader's colour theme was changed in the typo settings. */
class ThemeChangedEvent

/** Whether the companion app runs changed; the paging touch labels depend on it. */
class SoraAppRunningUpdatedEvent

/** The book's content was loaded again; highlights are drawn anew. */
class ContentReloadEvent

class CurrentLocationEvent

class CurrentPageChangedEvent(val scrollY: Int)

/** Paging found no page to show. */
class EmptyPagesEvent

/** A page of an EPUB was loaded, possibly after the font size changed. */
class EpubPageLoadedEvent(val fontSizeChanged: Boolean)

class ExpandSelectionEvent

/** A highlight was added (true) or removed (false). */
class HighlightChangedEvent(val highlight: Annotation, val added: Boolean)

/** The highlight in [payload] is to take the color. */
class HighlightColorEvent(val payload: Any?, val color: HighlightManager.Color)

/** The selection is to become a highlight, of the color if one is given. */
class HighlightSelectionEvent(val color: HighlightManager.Color?)

/** Whether the reader can go back in its page history: the event HistoryStack posts. */
typealias HistoryBackStateEvent = ActionRunnable

class LayoutChangedEvent

class LayoutFinishedEvent

class LayoutRefreshEvent

class LayoutUpdateEvent(val isMarginsChanged: Boolean, val isFontChanged: Boolean)

/** The memo action of the toolbar was chosen. */
class MemoActionEvent

/** The memo of the annotation is to be shown. */
class MemoEvent(val annotation: Any?)

class MemoRequestEvent(val annotation: Annotation? = null)

/** Asks on which page the node location lies. */
class NodePageRequestEvent(val topNodeLocation: Any?)

/** The page of a node location, -1 when not found. */
class NodePageResultEvent(val page: Int)

class PageAddedEvent

class PageCountChangedEvent

class PageCountRequestEvent

class PageCountUpdatedEvent

class PageLoadedEvent

class PageLocationEvent

class PageViewEvent

/** The paging touch mode changed in the settings. */
class PagingModeChangedEvent

class ReadSelectionAloudEvent

class ReaderActionEvent

/** Asks the reader to close. */
class ReaderCloseEvent

class ReaderNoticeEvent

class ReaderReadyEvent

class ReaderRequestEvent

/** A reader setting changed; it is logged and passed on. */
class ReaderSettingEvent

class ReaderSettingsClosedEvent

class ReaderSettingsUpdatedEvent

class ReaderUpdateEvent

/** The counts of one kind of reading notes: all of them and the selected ones. */
open class ReadingNoteEvent(
    val annotationType: AnnotationType,
    val readingNoteCount: Int,
    val selectedCount: Int,
)

class RecreateEvent

class RedrawEvent

/** Asks for a refresh of the reader, at the location if one is given. */
class RefreshRequestEvent(val location: Any?)

/** A pinch step: scale factor about a focus point. */
class ScaleChangedEvent(val scale: Float, val focusX: Float, val focusY: Float)

class ScrollEndReachedEvent

/** The scroll mode was turned on or off. */
class ScrollModeChangedEvent

/** The search events of a reader. */
open class SearchEvent

/** A search for the keyword was started with the extras of the search screen. */
class SearchQueryEvent(val keyword: String?, val bundle: Bundle?) : SearchEvent()

/** The keyword last searched for. */
class SearchKeywordEvent(val keyword: String?) : SearchEvent()

/** A search result was picked. */
class SearchResultSelectedEvent(val result: TextSearchResult) : SearchEvent()

class SpinePaginatedEvent

class StyleChangedEvent

class TTSStopEvent

class ThemeChangeEvent

class TtsLifecycleEvent

/** Text-to-speech was paused; from the user or not. */
class TtsPauseEvent(val fromUser: Boolean)

/** Text-to-speech was started or resumed; from the user or not. */
class TtsPlayEvent(val fromUser: Boolean)

class TtsStopEvent

class TtsResumeEvent

/** Text-to-speech mode was turned on (enabled) or off. */
class TtsStateEvent(val enabled: Boolean)

/** An utterance started (START) or finished (FINISH) at the time. */
class TtsUtteranceEvent(val status: Events.Status, val timestamp: Long)

/** The reader switched between scroll and page view. */
class ViewModeEvent(val scrollMode: Boolean)

/** An action (by code) on an annotation shown in the reading notes. */
class AnnotationActionEvent(val annotation: com.jalvinor.books.viewer.reader.annotations.models.Annotation, val action: Int)
