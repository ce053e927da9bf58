package errors

// The error helpers under the name the app's files import from this package.
typealias AnalyticsLogger = analytics.AnalyticsLogger
