/*
 * Asks for a highlight annotation to be drawn in a given HighlightManager color, sent on as an
 * AnnotationEvent.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.annotations.HighlightManager.Color
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import events.AnnotationEvent

class HighlightRequest(highlight: Annotation, val color: Color) : AnnotationEvent(highlight)
