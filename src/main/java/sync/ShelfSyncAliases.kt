package sync

// The shelf sync's pieces under the names the shelf-units step (document.save.PdfTask kind 3) uses.
typealias LibraryBooksSync = app.library.AppLazyHolder
typealias BooksUnitsToObservable = app.library.BooksUnitsMapper
internal typealias BooksUnitsSuccessHandler = app.library.ShelfUnitsConsumer
typealias BooksUnitsErrorHandler = app.library.ErrorLogger
