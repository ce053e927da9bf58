package com.jalvinor.books.viewer.reader.annotations

import com.jalvinor.books.viewer.reader.annotations.models.Annotation

/** What the reading-note list asks of a book's annotation controller. */
interface AnnotationController {
    /** The list's settings: a plain list (no chapters), and the book it shows. */
    interface Settings {
        val isPlainList: Boolean

        fun bookId(): String
    }

    fun bookmarks(): List<Annotation>

    fun highlights(): List<Annotation>

    /** The highlights that carry a memo. */
    fun memos(): List<Annotation>

    fun isHidden(annotation: Annotation): Boolean

    fun sortKey(annotation: Annotation): Comparable<*>

    fun chapterComparator(): Comparator<Annotation>

    fun settings(): Settings

    fun deleteHighlight(annotation: Annotation)

    fun deleteBookmark(annotation: Annotation)

    /** Notes can be read but not changed (e.g. a book that is no longer owned). */
    fun isReadOnly(): Boolean

    fun highlightIndex(annotation: Annotation): HighlightManager.Index

    fun changeColor(annotation: Annotation, color: HighlightManager.Color)
}
