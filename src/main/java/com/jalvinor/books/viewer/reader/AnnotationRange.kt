/*
 * Annotation type with the start and end offsets it covers.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.readingnote.AnnotationType

class AnnotationRange(val annotationType: AnnotationType, val startOffset: Int, val endOffset: Int)
