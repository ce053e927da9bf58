package app.common.view

// The reader's view helpers under the name the app's files import from this package.
typealias ViewUtils = com.jalvinor.books.viewer.reader.ViewUtils
