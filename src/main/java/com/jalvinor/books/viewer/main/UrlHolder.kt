/*
 * Wraps a single URL string as one value object.
 */
package com.jalvinor.books.viewer.main

class UrlHolder(val url: String)
