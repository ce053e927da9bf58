package library

/** The local library database under the name the bridge uses. */
typealias Library = app.library.LibraryRepository
