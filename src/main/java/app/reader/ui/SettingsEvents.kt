package app.reader.ui

/** The first page of a book is shown alone (or no longer alone) in double-page mode. */
class SinglePageModeChangedEvent

/** Keeping the scroll offset when paging was turned on or off. */
class KeepScrollOffsetChangedEvent

/** The PDF colours are now shown inverted (or no longer). */
class PdfInvertToggledEvent

/** The highlight feature was turned on or off. */
class HighlightToggledEvent
