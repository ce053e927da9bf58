/*
 * Sorts annotations into reading order: each one becomes an EPUB location, and the comparison uses
 * the spine index across spines and the page offset within a spine.
 */
package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class AnnotationLocationComparator(
  val helper: HighlightAnnotationQuery,
  val pageCount: Int,
) : Comparator<Annotation> {

  override fun compare(left: Annotation, right: Annotation): Int {
    val leftEPubLocation = HighlightAnnotationQuery.toEpubLocation(left)
    val rightEPubLocation = HighlightAnnotationQuery.toEpubLocation(right)
    var leftPageOffset: Int
    var rightPageOffset: Int
    // In the same spine the page offsets for pageCount decide. In different spines the spine
    // indexes decide, so spine 4 against spine 7 gives -3 whatever the offsets are.
    if (leftEPubLocation.spineIndex == rightEPubLocation.spineIndex) {
      leftPageOffset = leftEPubLocation.pageOffsetInSpineForPageCount(pageCount)
      rightPageOffset = rightEPubLocation.pageOffsetInSpineForPageCount(pageCount)
    } else {
      leftPageOffset = leftEPubLocation.spineIndex
      rightPageOffset = rightEPubLocation.spineIndex
    }
    return leftPageOffset - rightPageOffset
  }
}
