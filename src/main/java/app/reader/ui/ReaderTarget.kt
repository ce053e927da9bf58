package app.reader.ui

/**
 * Marks the reader-side handler that a tooltip reports to.
 */
interface ReaderTarget
