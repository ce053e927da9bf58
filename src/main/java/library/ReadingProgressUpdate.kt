package library

/** The write that stores a book's reading position, under the name the reader uses. */
typealias ReadingProgressUpdate = app.library.ReadingProgressTransaction
