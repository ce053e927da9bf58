package polling

// The library's auto refresher under the name the reader's task runnable casts to.
typealias PeriodicRefresher = app.library.ui.LibraryAutoRefresher
