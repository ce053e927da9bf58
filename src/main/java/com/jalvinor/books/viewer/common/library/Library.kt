/*
 * Library and LibraryRepository both name app.library.LibraryRepository.
 */
package com.jalvinor.books.viewer.common.library

typealias Library = app.library.LibraryRepository

typealias LibraryRepository = app.library.LibraryRepository
