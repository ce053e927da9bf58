/*
 * Holds one book's id together with its rental and purchase flags.
 */
package com.jalvinor.books.viewer.common

internal class BookState(val bookId: String, val isRental: Boolean, val isPurchased: Boolean)
