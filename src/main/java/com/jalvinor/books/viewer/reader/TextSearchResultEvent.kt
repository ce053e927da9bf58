/*
 * Delivers one TextSearchResult as a SearchEvent.
 */
package com.jalvinor.books.viewer.reader

class TextSearchResultEvent(val result: TextSearchResult) : SearchEvent()
