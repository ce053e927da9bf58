/*
 * Wraps a single path string as its own value type.
 */
package com.jalvinor.books.viewer.reader

class PathHolder(val path: String)
