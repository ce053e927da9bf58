package com.jalvinor.books.viewer.common

/** A purchase went through; open readers reload what the purchase unlocked. */
class PurchaseEvent

/** Asks the open reader to close its overlay screen. */
class OverlayRequestEvent

/** The library's filters changed; the library screens reload them. */
class FiltersUpdatedEvent

/** The library's books changed; the library screens reload their counts. */
class LibraryUpdatedEvent

/** The user's shelves changed; the shelf lists reload. */
class ShelvesUpdatedEvent

/** The open book's place in its series changed; the series bar follows it. */
class PageChangedEvent(
    val isSeries: Boolean,
    val currentIndex: Int,
    val bookTotalSize: Int,
    val hasPrevious: Boolean,
)

/** The library has loaded; a pending book shortcut can be handled now. */
class LibraryLoadedEvent

/** Asks the main screen to announce again that it is in front. */
class CommonEvent
