package app.util

// The log helper under the name the app's files import from this package.
typealias CursorUtil = logging.CursorUtil
