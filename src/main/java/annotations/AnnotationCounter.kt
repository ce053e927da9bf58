package annotations

// The per-book annotation counts under the name the bridge imports.
typealias AnnotationCounter = importer.AnnotationHelper
