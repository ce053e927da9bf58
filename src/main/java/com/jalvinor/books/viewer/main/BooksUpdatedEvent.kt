package com.jalvinor.books.viewer.main

/**
 * Posted when stored books were changed (saved, updated or deleted); [books] are the changed ones.
 * The library lists reload and the shared model counts the books again.
 */
class BooksUpdatedEvent(val books: List<*>)
