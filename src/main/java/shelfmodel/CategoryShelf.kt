package shelfmodel

// The library filter entry under the name the shelf pager imports.
typealias CategoryShelf = libraryfilter.CategoryShelf
