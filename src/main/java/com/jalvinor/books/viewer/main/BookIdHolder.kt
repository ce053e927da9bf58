/*
 * Wraps a single book id string as one value object.
 */
package com.jalvinor.books.viewer.main

class BookIdHolder(val bookId: String)
