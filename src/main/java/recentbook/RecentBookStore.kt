package recentbook

// The recent-book holder under the name the book list fragment imports.
typealias RecentBookStore = app.library.RecentBookObserverHolder
