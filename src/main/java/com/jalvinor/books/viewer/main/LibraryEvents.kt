package com.jalvinor.books.viewer.main

import android.view.View

/** Turns the selection (edit) mode of the library on or off. */
class EditModeToggleEvent

/** Asks the library to load its lists again. */
class LibraryRefreshEvent

/** Asks the shown library tabs to run their resume work again. */
class LibraryResumeRequestEvent

/** The search button of the library's bar was tapped. */
class LibrarySearchClickEvent

/** The library came back with the given tab shown. */
class LibraryTabResumedEvent(val tab: Int)

/** The given tab of the library was chosen. */
class LibraryTabSelectedEvent(val tab: Int)

/** The more button of the library's bar was tapped; anchor is where its menu opens. */
class MoreMenuClickEvent(val anchor: View)

/** The offline banner of the library was tapped. */
class OfflineBannerClickEvent

/** Asks the purchased books tab to load again. */
class PurchasedBooksRefreshEvent

/** Whether the banner above the library's lists may show. */
class TopBannerVisibilityEvent(val visible: Boolean)

/** Asks the shelves drawer of the main screen to close. */
class CloseShelvesEvent

/** The user's shelves changed: the shelf list loads them again. */
class ShelvesChangedEvent

/** Asks the filter drawer of the main screen to close. */
class FilterDismissEvent

/** Asks the filter list to load its filters again. */
class FilterRefreshEvent

/** The selected books are to be downloaded (the edit bar's download). */
class DownloadSelectedBooksEvent

/** The selected books are to be hidden (the edit bar's hide). */
class HideSelectedBooksEvent

/** The selected books are to leave the shown shelf (the edit bar's remove from shelf). */
class RemoveSelectedBooksFromShelfEvent
