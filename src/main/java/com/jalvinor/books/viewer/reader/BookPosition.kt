/*
 * Holds a book id and a page number as one reading position.
 */
package com.jalvinor.books.viewer.reader

class BookPosition(val bookId: String, val page: Int)
