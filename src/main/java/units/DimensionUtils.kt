package units

// The pixel rounding helper under the name the app's files import from this package.
typealias DimensionUtils = com.jalvinor.books.viewer.reader.DimensionUtils
