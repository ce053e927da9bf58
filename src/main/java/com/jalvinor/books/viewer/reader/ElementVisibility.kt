package com.jalvinor.books.viewer.reader

/**
 * Hides or shows one element of the book's content, looked up by its id.
 */
class ElementVisibility(val elementId: String, val hidden: Boolean)
