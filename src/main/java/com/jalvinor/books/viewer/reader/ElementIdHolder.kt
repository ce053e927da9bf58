/*
 * Carries the id of one content element as a single value.
 */
package com.jalvinor.books.viewer.reader

class ElementIdHolder(val elementId: String)
