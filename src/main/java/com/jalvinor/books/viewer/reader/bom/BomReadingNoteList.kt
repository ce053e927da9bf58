/*
 * Gives the shared reading-note list a page index for each annotation. The BomAnnotationController
 * turns the annotation into a raw location, which is then looked up in the page locations passed
 * in. The cast relies on the base class holding that controller type.
 */
package com.jalvinor.books.viewer.reader.bom

import android.content.Context
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase

class BomReadingNoteList(context: Context, annotationController: BomAnnotationController, tocItems: List<*>, private val pageLocations: BomPageLocations, annotationType: com.jalvinor.books.viewer.reader.readingnote.AnnotationType) : AnnotationReadingNoteBase(context, annotationController, tocItems, annotationType) {
  override fun getPageIndex(annotation: Annotation): Int {
    return this.pageLocations.findPageByLocation((this.annotationController as BomAnnotationController).toRawLocation(annotation))
  }
}
