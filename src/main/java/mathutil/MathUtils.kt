package mathutil

// The pixel rounding helper under the name the app's files import from this package.
typealias MathUtils = com.jalvinor.books.viewer.reader.DimensionUtils
