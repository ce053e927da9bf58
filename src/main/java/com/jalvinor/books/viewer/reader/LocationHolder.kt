/*
 * Wraps one location of any type whose values can be compared.
 */
package com.jalvinor.books.viewer.reader

class LocationHolder<T : Comparable<T>>(val location: T)
