/*
 * Pairs a book id with a triple of untyped counts.
 */
package com.jalvinor.books.viewer.reader

class BookCountsHolder(val bookId: String, val counts: Triple<*, *, *>)
