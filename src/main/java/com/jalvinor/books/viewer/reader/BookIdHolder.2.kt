package com.jalvinor.books.viewer.reader

/**
 * Carries one book id as a single object.
 */
class BookIdHolder(val bookId: String)
