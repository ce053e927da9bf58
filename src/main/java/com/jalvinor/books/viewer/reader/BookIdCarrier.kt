/*
 * Wraps a single book id string in an immutable object.
 */
package com.jalvinor.books.viewer.reader

class BookIdCarrier(val bookId: String)
