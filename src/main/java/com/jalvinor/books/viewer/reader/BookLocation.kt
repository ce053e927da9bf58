/*
 * Pairs a book id with a page number to mark one place.
 */
package com.jalvinor.books.viewer.reader

class BookLocation(val bookId: String, val page: Int)
