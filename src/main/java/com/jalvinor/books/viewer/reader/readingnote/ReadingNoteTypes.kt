package com.jalvinor.books.viewer.reader.readingnote

import android.content.Context

/**
 * The tabs and orders of the reading notes. They stood nested in ReadingNoteDataSource, the other
 * version's note list, which AnnotationReadingNoteBase replaces.
 */
enum class AnnotationType(val title: String) {
    ALL("독서노트"),
    HIGHLIGHT("형광펜"),
    MEMO("메모"),
    BOOKMARK("책갈피");

    /** The tab label of the notes of this type. */
    fun getLabel(context: Context): String = title
}

enum class SortingType {
    CHAPTER {
        override fun getName(isFixedLayout: Boolean): String {
            return if (isFixedLayout) "페이지순" else "목차순"
        }
    },
    DATE {
        override fun getName(isFixedLayout: Boolean): String {
            return "최신순"
        }
    };

    abstract fun getName(isFixedLayout: Boolean): String
}
