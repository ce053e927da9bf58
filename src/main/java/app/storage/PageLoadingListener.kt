package app.storage

/**
 * The reader that page loading views report to; they ask it to load a page again.
 */
interface PageLoadingListener
