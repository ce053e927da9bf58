package events

import com.jalvinor.books.viewer.reader.annotations.models.Annotation

/** An event about one annotation of the open book. */
open class AnnotationEvent(val annotation: Annotation)
