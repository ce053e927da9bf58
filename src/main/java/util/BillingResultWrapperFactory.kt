package util

// The HTML text helper under the name the empty-library view imports.
typealias BillingResultWrapperFactory = markup.BillingResultWrapperFactory
