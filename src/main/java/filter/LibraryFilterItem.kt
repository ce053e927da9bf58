package filter

// The library filter entry (libraryfilter.CategoryShelf) under the name the filter updater imports.
typealias LibraryFilterItem = libraryfilter.CategoryShelf
