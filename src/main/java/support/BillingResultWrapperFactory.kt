package support

// The HTML text helper under the name the highlight text view imports.
typealias BillingResultWrapperFactory = markup.BillingResultWrapperFactory
