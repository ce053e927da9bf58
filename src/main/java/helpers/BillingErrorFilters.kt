package helpers

// The error helpers under the name the library sync imports.
typealias BillingErrorFilters = analytics.AnalyticsLogger
