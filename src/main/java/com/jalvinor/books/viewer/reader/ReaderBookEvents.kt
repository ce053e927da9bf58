package com.jalvinor.books.viewer.reader

/** A reader has opened the book with this id. */
class BookIdHolder2(val bookId: String)

/** Something has changed the book with this id under an open reader. */
class BookIdHolder22(val bookId: String)

/** Asks the open reader to close its book. */
class CloseBookEvent

/** A reader has closed the book with this id. */
class ReaderClosedEvent(val bookId: String)

/** Progress sync could not push the reading position of this book. */
class ProgressPushSkippedEvent(val bookId: String)
