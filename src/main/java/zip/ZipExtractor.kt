package zip

// The unzip helper under the name the EPUB data source imports.
typealias ZipExtractor = archive.ZipUtils
