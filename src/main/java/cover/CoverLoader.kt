package cover

// The cover and bitmap loader under the name the book actions import.
typealias CoverLoader = importer.ExecutorHolder
