package html

// The HTML text helper under the name the reader toolbar imports.
typealias PreferenceStore = markup.BillingResultWrapperFactory
