package importer

/** How many highlights, memos and bookmarks a book has (the tray of a library row). */
data class AnnotationCounts(val highlightCount: Int, val memoCount: Int, val bookmarkCount: Int) {
    val highlights: Int
        get() = highlightCount
    val memos: Int
        get() = memoCount
    val bookmarks: Int
        get() = bookmarkCount

    /** All annotations together. */
    val total: Int
        get() = highlightCount + memoCount + bookmarkCount
}

/** The per-book cache of the counts, under the name the library rows use. */
typealias AnnotationCache = AnnotationHelper
