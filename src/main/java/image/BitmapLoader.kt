package image

// The cover and bitmap loader under the name the library fragments import.
typealias BitmapLoader = importer.ExecutorHolder
