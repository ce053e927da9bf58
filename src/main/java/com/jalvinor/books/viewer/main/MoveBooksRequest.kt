package com.jalvinor.books.viewer.main

/**
 * Request for moving books.
 * @booksToMove: books to be moved
 */
class MoveBooksRequest(val booksToMove: ArrayList<CheckableImplicitShelfBook>)
