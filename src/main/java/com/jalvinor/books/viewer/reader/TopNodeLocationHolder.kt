/*
 * Wraps one EPubTopNodeLocation in an immutable holder object.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.epub.EPubTopNodeLocation

class TopNodeLocationHolder(val topNodeLocation: EPubTopNodeLocation)
