/*
 * Wraps one book id string as a read-only property.
 */
package com.jalvinor.books.viewer.reader

class BookIdHolder(val bookId: String)
