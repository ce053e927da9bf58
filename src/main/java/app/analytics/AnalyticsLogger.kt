package app.analytics

// The background-job helpers under the name the app's files import from this package.
typealias AnalyticsLogger = analytics.AnalyticsLogger
