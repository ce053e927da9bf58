/*
 * Holds a reading progress value, kept as a string, not number.
 */
package com.jalvinor.books.viewer.reader

class ProgressHolder(val progress: String)
