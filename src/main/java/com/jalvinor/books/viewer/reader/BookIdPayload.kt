/*
 * Wraps a single book id as its own value type.
 */
package com.jalvinor.books.viewer.reader

class BookIdPayload(val bookId: String)
