package com.jalvinor.books.viewer.main

/** The library's stored settings under the name the shelf screen writes them. */
typealias Setting = LibraryPreferences
