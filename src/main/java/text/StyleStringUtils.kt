package text

// The string helpers under the name the offerwall imports.
typealias StyleStringUtils = util.StyleStringUtils
