package app.math

// The pixel rounding helper under the name the app's files import from this package.
typealias Rounding = com.jalvinor.books.viewer.reader.DimensionUtils
