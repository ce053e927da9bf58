package shelf

/** The category filter entries of the library, under the name the tab listener imports. */
typealias CategoryShelf = libraryfilter.CategoryShelf
