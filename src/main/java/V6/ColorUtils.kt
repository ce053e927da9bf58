package V6

// The unzip helper under the name the file import imports.
typealias ColorUtils = archive.ZipUtils
