package app.reader.ui

import com.jalvinor.books.viewer.reader.annotations.models.Annotation

/**
 * Something on screen that stands for one annotation (a highlight or memo row, a marker), so a
 * shared click listener can act on the annotation behind it.
 */
interface AnnotationItem {
    val annotation: Annotation
}
