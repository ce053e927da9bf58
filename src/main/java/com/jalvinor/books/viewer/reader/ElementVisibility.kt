package com.jalvinor.books.viewer.reader

/**
 * Visibility state for one element, looked up by its id.
 */
class ElementVisibility(val elementId: String, val visible: Boolean)
