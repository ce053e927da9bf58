/*
 * Lets this package name the models package's Shelf as Shelf.
 */
package com.jalvinor.books.viewer.common.library.shelf

typealias Shelf = com.jalvinor.books.viewer.common.library.models.Shelf
