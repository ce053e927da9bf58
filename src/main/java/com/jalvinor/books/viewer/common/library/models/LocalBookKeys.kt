/*
 * Joins a user index and book id into one key, so (3, "abc") gives "3:abc".
 */
package com.jalvinor.books.viewer.common.library.models

fun formatKey(userIdx: Int, bookId: String) = "${userIdx}:${bookId}"
