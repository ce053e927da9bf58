package logging

// The error filters under the name the app's files import from this package.
typealias AnalyticsLogger = analytics.AnalyticsLogger
